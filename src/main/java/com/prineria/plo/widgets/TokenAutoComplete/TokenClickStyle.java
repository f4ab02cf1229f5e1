package com.prineria.plo.widgets.TokenAutoComplete;

/**
 * Select and SelectDeselect give tokens a selected state; None and Delete do not.
 */
public enum  TokenClickStyle {

    None(false),

    Delete(false),

    Select(true),

    SelectDeselect(true);


    private boolean mIsSelectable;

    private TokenClickStyle(boolean isSelectable) {
        this.mIsSelectable = isSelectable;
    }

    /**
     * @return true if tokens have the concept of selected state in this TokenClickStyle
     */
    public boolean isSelectable() {
        return this.mIsSelectable;
    }
}// End of enum TokenClickStyle
