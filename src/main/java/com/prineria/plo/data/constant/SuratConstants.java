/*
 * Constants for the surat screens: an HTML wrapper with its MIME type and encoding for rendering
 * body text, the action codes, the tab title sets for the detail screen, the accepted attachment
 * MIME types, and factories that build the action button lists. Each factory wraps one action code
 * in a new ActionModel, together with a label, an icon drawable, a button background drawable and
 * an empty extra string. The code string is the field that tells the entries apart, since some
 * labels share icons and backgrounds.
 */
package com.prineria.plo.data.constant;

import com.prineria.plo.model.ActionModel;

import id.go.kemenpora.eoffice.R;

import java.util.ArrayList;
import java.util.List;

public final class SuratConstants {

    /**
     * Contains exactly one %s, inside the body, where the content goes. The style block maps the
     * Regular family to a font file in the app assets, and the body sets justified 13px grey text
     * on a light background with 14px padding.
     */
    private static String htmlTemplate = "<html>" +
            " <style type='text/css'>@font-face {font-family: Regular; src: url('file:///android_asset/font/poppins_regular.ttf')} body {font-family: Regular;}</style>" +
            " <link href='https://fonts.googleapis.com/css2?family=Poppins&display=swap' rel='stylesheet'>" +
            " <body style=\"text-align:justify;background-color: #FAFAFA; padding: 14px; font-size:13px;color:#616161;\"> %s </body></html>";

    private static String mimeType = "text/html";

    private static String encoding = "utf-8";

    /**
     * The approval codes (setujui, tolak, revisi) have no getter, so outside this class they are
     * reachable only through the models from getApprovalActions.
     */
    private static final String actionKonfirmasi = "konfirmasi";
    private static final String actionDisposisi = "disposisi";
    private static final String actionSelesai = "selesai";
    private static final String actionJawabDispo = "jawab_dispo";
    private static final String actionTeruskanDispo = "teruskan_dispo";
    private static final String actionSetujuiSurat = "setujui_surat";
    private static final String actionTolakSurat = "tolak_surat";
    private static final String actionRevisiSurat = "revisi_surat";

    /**
     * Tab title sets: three tabs, a single Detail tab, or four tabs with the disposisi detail
     * placed first.
     */
    private static final String[] detailTabs = new String[]{"Detail", "Alur", "Riwayat"};
    private static final String[] detailOnlyTab = new String[]{"Detail"};
    private static final String[] detailTabsWithDisposisi = new String[]{"Detail Disposisi", "Detail Surat", "Alur",  "Riwayat"};

    /**
     * The trailing comma adds no element, so the array has five entries.
     */
    private static final String[] allowedMimeTypes = new String[]{
            "application/pdf",
            "application/msword",
            "application/vnd.ms-powerpoint",
            "application/vnd.ms-excel",
            "text/plain",
    };

    public static final String getActionKonfirmasi() {
        return actionKonfirmasi;
    }

    public static final String getActionDisposisi() {
        return actionDisposisi;
    }

    public static final String getActionJawabDispo() {
        return actionJawabDispo;
    }

    public static final String getActionSelesai() {
        return actionSelesai;
    }

    public static final String getActionTeruskanDispo() {
        return actionTeruskanDispo;
    }

    /**
     * Returns the shared array itself, not a copy, so writing into it changes the result for every
     * later caller; the three tab getters behave the same way.
     */
    public static final String[] getAllowedMimeTypes() {
        return allowedMimeTypes;
    }

    public static final String[] getDetailTabsWithDisposisi() {
        return detailTabsWithDisposisi;
    }

    public static final String[] getDetailTabs() {
        return detailTabs;
    }

    public static final String[] getDetailOnlyTab() {
        return detailOnlyTab;
    }

    public static final String getEncoding() {
        return encoding;
    }

    public static final String getHtmlTemplate() {
        return htmlTemplate;
    }

    public static final String getMimeType() {
        return mimeType;
    }

    /**
     * Each call builds a new list, so callers may change it freely. The order is approve, revise,
     * reject, and every action passes an empty other.
     */
    public static final List<ActionModel> getApprovalActions() {
        ArrayList<ActionModel> arrayList = new ArrayList<ActionModel>();
        arrayList.add(new ActionModel(actionSetujuiSurat, "Setujui Surat", R.drawable.ic_baseline_check_circle_wgute, R.drawable.button_active_2, ""));
        arrayList.add(new ActionModel(actionRevisiSurat, "Revisi Surat", R.drawable.ic_revisi, R.drawable.button_active_3, ""));
        arrayList.add(new ActionModel(actionTolakSurat, "Tolak Surat", R.drawable.ic_tolak_circle, R.drawable.button_active_4, ""));
        return arrayList;
    }

    /**
     * A single entry that reuses the check icon and the button_active_2 background from the first
     * approval entry.
     */
    public static final List<ActionModel> getKonfirmasiActions() {
        ArrayList<ActionModel> arrayList = new ArrayList<ActionModel>();
        arrayList.add(new ActionModel(actionKonfirmasi, "Konfirmasi Surat", R.drawable.ic_baseline_check_circle_wgute, R.drawable.button_active_2, ""));
        return arrayList;
    }

    public static final List<ActionModel> getJawabDispoActions() {
        ArrayList<ActionModel> arrayList = new ArrayList<ActionModel>();
        arrayList.add(new ActionModel(actionJawabDispo, "Jawab Disposisi", R.drawable.ic_send, R.drawable.button_active_2, ""));
        return arrayList;
    }

    /**
     * Two entries: disposisi first with the check icon, then selesai with a checklist icon on the
     * button_active_3 background.
     */
    public static final List<ActionModel> getDisposisiActions() {
        ArrayList<ActionModel> arrayList = new ArrayList<ActionModel>();
        arrayList.add(new ActionModel(actionDisposisi, "Disposisi Surat", R.drawable.ic_baseline_check_circle_wgute, R.drawable.button_active_2, ""));
        arrayList.add(new ActionModel(actionSelesai, "Selesai", R.drawable.ic_baseline_playlist_add_check_24, R.drawable.button_active_3, ""));
        return arrayList;
    }

    /**
     * The teruskan and jawab lists both use the send icon and the button_active_2 background; only
     * the code and the label differ.
     */
    public static final List<ActionModel> getTeruskanActions() {
        ArrayList<ActionModel> arrayList = new ArrayList<ActionModel>();
        arrayList.add(new ActionModel(actionTeruskanDispo, "Teruskan Disposisi", R.drawable.ic_send, R.drawable.button_active_2, ""));
        return arrayList;
    }
}
