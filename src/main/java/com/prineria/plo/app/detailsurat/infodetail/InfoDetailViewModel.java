/*
 * Adds nothing to BaseViewModel; it inherits the loading, paging and error state.
 */
package com.prineria.plo.app.detailsurat.infodetail;

import com.prineria.plo.base2.BaseViewModel;

public final class InfoDetailViewModel extends BaseViewModel {
}
