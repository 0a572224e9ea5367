/*
 * Holds name strings for each locale code, plus a default list, and turns them into a JSON object
 * keyed by locale. toJson walks every constant of TemplateConsts.LocaleEnum and picks the list
 * field that matches it. It takes that list's first entry, trims it, and adds it under the
 * constant's name only when the result is not empty. Constants with no matching case read from
 * def. Every field starts as an immutable empty list, and the constructor is private.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.common.annotation.ShopItemMarker;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.ymk.template.TemplateConsts;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

@ShopItemMarker
public class LocalizedNames {
    /**
     * def backs every LocaleEnum constant that toJson does not match by name in a case; each other
     * list is read only for the constant of the same name.
     */
    public final List<String> def = Collections.emptyList();
    public final List<String> enu = Collections.emptyList();
    public final List<String> cht = Collections.emptyList();
    public final List<String> chs = Collections.emptyList();
    public final List<String> jpn = Collections.emptyList();
    public final List<String> kor = Collections.emptyList();
    public final List<String> deu = Collections.emptyList();
    public final List<String> esp = Collections.emptyList();
    public final List<String> fra = Collections.emptyList();
    public final List<String> ita = Collections.emptyList();
    public final List<String> plk = Collections.emptyList();
    public final List<String> ptb = Collections.emptyList();
    public final List<String> ptg = Collections.emptyList();
    public final List<String> prt = Collections.emptyList();
    public final List<String> rus = Collections.emptyList();
    public final List<String> nld = Collections.emptyList();
    public final List<String> idn = Collections.emptyList();
    public final List<String> mys = Collections.emptyList();
    public final List<String> tha = Collections.emptyList();
    public final List<String> tur = Collections.emptyList();
    public final List<String> fas = Collections.emptyList();

    /**
     * With this constructor private and every field final, code outside this class cannot create
     * an instance with new or assign its lists.
     */
    private LocalizedNames() {
    }

    // Maps each locale's name to the first trimmed entry of its list; empty names are skipped.
    public static JSONObject toJson(LocalizedNames localizedNames) {
        // values() returns the constants in declaration order, so keys are added in that order,
        // and each constant is handled apart from the others.
        TemplateConsts.LocaleEnum[] locales = TemplateConsts.LocaleEnum.values();
        // The result starts from whatever PanelDataCenter.JsonBuilder builds; JSONObject.put
        // replaces any existing key of the same name.
        JSONObject result = new PanelDataCenter.JsonBuilder().build();
        for (TemplateConsts.LocaleEnum locale : locales) {
            // The try sits inside the loop, so a failure on one locale skips only that locale. A
            // null first entry that makes trim throw, or an exception from put, are two such
            // failures.
            try {
                String name2Use;
                // Each case reads only element 0 of its list and trims it, and an empty list gives
                // "" instead. Example: enu = ["  Rose ", "Red"] gives "Rose", and "Red" is
                // ignored.
                switch (locale) {
                    case enu:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.enu) ? localizedNames.enu.get(0).trim() : "";
                        break;
                    case cht:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.cht) ? localizedNames.cht.get(0).trim() : "";
                        break;
                    case chs:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.chs) ? localizedNames.chs.get(0).trim() : "";
                        break;
                    case jpn:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.jpn) ? localizedNames.jpn.get(0).trim() : "";
                        break;
                    case kor:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.kor) ? localizedNames.kor.get(0).trim() : "";
                        break;
                    case deu:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.deu) ? localizedNames.deu.get(0).trim() : "";
                        break;
                    case esp:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.esp) ? localizedNames.esp.get(0).trim() : "";
                        break;
                    case fra:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.fra) ? localizedNames.fra.get(0).trim() : "";
                        break;
                    case ita:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.ita) ? localizedNames.ita.get(0).trim() : "";
                        break;
                    case plk:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.plk) ? localizedNames.plk.get(0).trim() : "";
                        break;
                    case ptb:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.ptb) ? localizedNames.ptb.get(0).trim() : "";
                        break;
                    case ptg:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.ptg) ? localizedNames.ptg.get(0).trim() : "";
                        break;
                    case prt:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.prt) ? localizedNames.prt.get(0).trim() : "";
                        break;
                    case rus:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.rus) ? localizedNames.rus.get(0).trim() : "";
                        break;
                    case nld:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.nld) ? localizedNames.nld.get(0).trim() : "";
                        break;
                    case idn:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.idn) ? localizedNames.idn.get(0).trim() : "";
                        break;
                    case mys:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.mys) ? localizedNames.mys.get(0).trim() : "";
                        break;
                    case tha:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.tha) ? localizedNames.tha.get(0).trim() : "";
                        break;
                    case tur:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.tur) ? localizedNames.tur.get(0).trim() : "";
                        break;
                    case fas:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.fas) ? localizedNames.fas.get(0).trim() : "";
                        break;
                    // Any LocaleEnum constant not named in a case above falls back to the def
                    // list.
                    default:
                        name2Use = !CollectionUtils.isEmpty(localizedNames.def) ? localizedNames.def.get(0).trim() : "";
                        break;
                }
                // trim turns a name made only of spaces into "", and TextUtils.isEmpty is true for
                // "". So a missing or blank name adds no key at all rather than an empty value.
                if (!TextUtils.isEmpty(name2Use)) {
                    // The key is the enum constant's name(), e.g. "jpn", the same code used as the
                    // field name.
                    result.put(locale.name(), name2Use);
                }
            } catch (Throwable t) {
                // Any Throwable is logged with the locale's name and swallowed, and the loop moves
                // on to the next locale. If localizedNames itself is null, every iteration throws
                // on the field read and ends up here.
                Log.e("IDC-Name", "[extractLookNameToJSON] error occur on assign a name" +
                    " to JSON from a field: " + locale.name() + ", exception: " + t.getMessage(), t);
            }
        }
        // When no list has a usable first entry, the object holds only what the builder put in it.
        return result;
    }
}
