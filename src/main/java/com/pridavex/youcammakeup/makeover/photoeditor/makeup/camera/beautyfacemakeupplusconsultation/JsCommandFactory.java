/*
 * Builds javascript: URL strings that call named functions in the consultation web pages, one
 * factory method per page call. Every method pairs a function name with a JsArguments list inside
 * a JsCallImpl. Its toScript renders functionName(args), writing Booleans and Integers bare and
 * every other value as a single-quoted, escaped string literal. Several page functions are
 * reachable through two builders whose argument order or meaning differs, so callers must match
 * what the page function expects.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import com.cyberlink.beautycircle.utility.js.JsCommands;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

public final class JsCommandFactory {

    public static JsCommands.Command buildShowQRCode(String url, String desc) {
        return new JsCallImpl(
                "showQRCode",
                new JsArguments(url, desc)
        );
    }

    public static JsCommands.Command buildSetSomeThing(String option, String value) {
        return new JsCallImpl(
                "setSomeThing",
                new JsArguments(option, value)
        );
    }

    public static JsCommands.Command buildSetImage(String option, String image) {
        return new JsCallImpl(
                "setImage",
                new JsArguments(option, image)
        );
    }

    /**
     * Front and side thumbnail paths go out as two quoted strings. setAllCollageCommand targets
     * the same page function but sends a JSON string and a target id instead.
     */
    public static JsCommands.Command buildSetAllCollage(String frontThumbPath, String sideThumbPath) {
        return new JsCallImpl(
                "setAllCollage",
                new JsArguments(frontThumbPath, sideThumbPath)
        );
    }
    public static JsCommands.Command buildSetAllCollageOnline(String frontThumbPath, String sideThumbPath) {
        return new JsCallImpl(
                "setAllCollageOnline",
                new JsArguments(frontThumbPath, sideThumbPath)
        );
    }
    public static JsCommands.Command buildSetAllCollageOnlineFailure() {
        return new JsCallImpl(
                "setAllCollageOnlineFailure",
                new JsArguments()
        );
    }

    /**
     * Produces the same showQRCode call as buildShowQRCode; only the parameter names differ.
     */
    public static JsCommands.Command buildShowQRCodeAlt(String qrcodeURL, String qrcodeStoreTextURL) {
        return new JsCallImpl(
                "showQRCode",
                new JsArguments(qrcodeURL, qrcodeStoreTextURL)
        );
    }

    public static JsCommands.Command buildStopGenerateQRCode(String itemGuid) {
        return new JsCallImpl(
                "stopGenerateQRCode",
                new JsArguments(itemGuid)
        );
    }

    /**
     * isEU is boxed as a Boolean, so it renders bare: a session id s1 with true gives
     * javascript:isEU('s1',true).
     */
    public static JsCommands.Command buildIsEU(String sessionId, boolean isEU) {
        return new JsCallImpl(
                "isEU",
                new JsArguments(sessionId, isEU)
        );
    }

    public static JsCommands.Command buildShowFreeDialog(String sessionId) {
        return new JsCallImpl(
                "showFreeDialog",
                new JsArguments(sessionId)
        );
    }

    public static JsCommands.Command buildSetIbonQRCode(String displayUrl, String qrcodeLink) {
        return new JsCallImpl(
                "setIbonQRCode",
                new JsArguments(displayUrl, qrcodeLink)
        );
    }

    public static JsCommands.Command buildCloseDialog() {
        return new JsCallImpl(
                "closeDialog",
                new JsArguments()
        );
    }

    public static JsCommands.Command buildSetLookDetail(String colorInfoArrayStr) {
        return new JsCallImpl(
                "setLookDetail",
                new JsArguments(colorInfoArrayStr)
        );
    }

    public static JsCommands.Command buildSetLookDetailOnline(String colorInfoArrayStr) {
        return new JsCallImpl(
                "setLookDetailOnline",
                new JsArguments(colorInfoArrayStr)
        );
    }

    public static JsCommands.Command buildSetLookDetailOnlineFailure() {
        return new JsCallImpl(
                "setLookDetailOnlineFailure",
                new JsArguments()
        );
    }

    /**
     * qrCodeOnly renders as a bare number after the quoted JSON string, for example
     * setProductInfo('[…]',1).
     */
    public static JsCommands.Command buildSetProductInfo(String jsonInfoArrayStr, int qrCodeOnly) {
        return new JsCallImpl(
                "setProductInfo",
                new JsArguments(jsonInfoArrayStr, qrCodeOnly)
        );
    }

    /**
     * Five quoted strings come first, then resultCount as a bare number, so a count of 5 ends the
     * call with ,5).
     */
    public static JsCommands.Command buildSetAIRecommendSetting(String translateUrl, String recommendUrl, String productInfoUrl, String linkText, String attribution, int resultCount) {
        return new JsCallImpl(
        "setAIRecommendSetting",
        new JsArguments(translateUrl, recommendUrl, productInfoUrl, linkText, attribution, resultCount)
        );
    }

    public static JsCommands.Command buildShowWebPageQRCode(String qrcodeURL, String qrcodeShowText, String itemGUID, int needAnalyze) {
        return new JsCallImpl(
        "showWebPageQRCode",
        new JsArguments(qrcodeURL, qrcodeShowText, itemGUID, needAnalyze)
        );
    }

    public static JsCommands.Command buildReturnToQRCode() {
        return new JsCallImpl(
                "returnToQRCode",
                new JsArguments()
        );
    }

    public static JsCommands.Command buildSetEventPrefix(String eventPrefix) {
        return new JsCallImpl(
                "setEventPrefix",
                new JsArguments(eventPrefix)
        );
    }

    public static JsCommands.Command buildSetEnv(String env) {
        return new JsCallImpl(
                "setEnv",
                new JsArguments(env)
        );
    }

    /**
     * The page function is named showPRpageBtn with a lowercase p, and show is sent as a quoted
     * string, not a boolean.
     */
    public static JsCommands.Command buildShowPRPageBtn(String show) {
        return new JsCallImpl(
                "showPRpageBtn",
                new JsArguments(show)
        );
    }

    public static JsCommands.Command buildSetVirtualTryOnType(String type) {
        return new JsCallImpl(
                "setVirtualTryOnType",
                new JsArguments(type)
        );
    }

    // Commands by the names the share, print and QR pages call; each targets a page element id.

    public static JsCommands.JsCommand setImageCommand(String image, String targetId) {
        // targetId goes first and image second, the reverse of this method's parameters.
        // buildSetImage instead passes its two values in parameter order. These builders return
        // JsCommands.JsCommand, which the builders above return as JsCommands.Command.
        return new JsCallImpl("setImage", new JsArguments(targetId, image));
    }

    public static JsCommands.JsCommand setAllCollageCommand(String collagesJson, String targetId) {
        return new JsCallImpl("setAllCollage", new JsArguments(collagesJson, targetId));
    }

    public static JsCommands.JsCommand setAllCollageOnlineCommand(String collagesJson, String targetId) {
        return new JsCallImpl("setAllCollageOnline", new JsArguments(collagesJson, targetId));
    }

    /**
     * Renders exactly the same script as buildSetAllCollageOnlineFailure.
     */
    public static JsCommands.JsCommand allCollageOnlineFailedCommand() {
        return new JsCallImpl("setAllCollageOnlineFailure", new JsArguments());
    }

    public static JsCommands.JsCommand lookDetailOnlineFailedCommand() {
        return new JsCallImpl("setLookDetailOnlineFailure", new JsArguments());
    }

    public static JsCommands.JsCommand uploadCollageCommand(String imageUrl, String targetId) {
        return new JsCallImpl("uploadCollage", new JsArguments(imageUrl, targetId));
    }

    public static JsCommands.JsCommand stopCommand(String targetId) {
        // Calls the same stopGenerateQRCode function as buildStopGenerateQRCode, with the target
        // id as its only argument.
        return new JsCallImpl("stopGenerateQRCode", new JsArguments(targetId));
    }

    public static JsCommands.JsCommand isEuCommand(String targetId, boolean isEU) {
        return new JsCallImpl("isEU", new JsArguments(targetId, isEU));
    }

    public static JsCommands.JsCommand productInfoCommand(String productsJson, int qrCodeOnly) {
        // The JSON is quoted and escaped as one string, so the page receives a string to parse,
        // not an object literal.
        return new JsCallImpl("setProductInfo", new JsArguments(productsJson, qrCodeOnly));
    }

    public static JsCommands.JsCommand eventPrefixCommand(String eventPrefix) {
        return new JsCallImpl("setEventPrefix", new JsArguments(eventPrefix));
    }

    public static JsCommands.JsCommand createVirtualTryOnCommand(String type) {
        return new JsCallImpl("setVirtualTryOnType", new JsArguments(type));
    }

    public static JsCommands.JsCommand lookDetailCommand(String colorInfoArray) {
        return new JsCallImpl("setLookDetail", new JsArguments(colorInfoArray));
    }

    public static JsCommands.JsCommand lookDetailOnlineCommand(String colorInfoArray) {
        return new JsCallImpl("setLookDetailOnline", new JsArguments(colorInfoArray));
    }

    public static JsCommands.JsCommand webPageQrCodeCommand(String qrcodeUrl, String showText, String itemGuid, int needAnalyze) {
        return new JsCallImpl("showWebPageQRCode", new JsArguments(qrcodeUrl, showText, itemGuid, needAnalyze));
    }

    public static JsCommands.JsCommand buildSetConsultant(String targetId, String consultantName) {
        return new JsCallImpl("setConsultant", new JsArguments(targetId, consultantName));
    }

    public static JsCommands.JsCommand collageUrls(String urlsJson, String targetId) {
        return new JsCallImpl("setCollageUrls", new JsArguments(urlsJson, targetId));
    }

    public static JsCommands.JsCommand uniqueId(String uniqueId) {
        return new JsCallImpl("setUniqueId", new JsArguments(uniqueId));
    }

    public static JsCommands.JsCommand uploadedImage(String imageUrl, String uniqueId) {
        return new JsCallImpl("uploadedImage", new JsArguments(imageUrl, uniqueId));
    }

    /**
     * Pairs a function name with its arguments. Both are required non-null, so a null fails when
     * the command is built, not when the script runs.
     */
    private static final class JsCallImpl implements JsCommands.JsCommand {
        private final String functionName;
        private final JsArguments arguments;

        private JsCallImpl(String functionName, JsArguments arguments) {
            this.functionName = Objects.requireNonNull(functionName);
            this.arguments = Objects.requireNonNull(arguments);
        }

        @Override
        public String toScript() {
            // For example, name setEnv with argument prod gives javascript:setEnv('prod'), and a
            // call with no arguments renders with empty parentheses, as in
            // javascript:closeDialog().
            return "javascript:" + functionName + "(" + arguments.toJsArgumentString() + ")";
        }
    }

    public static class JsArguments {
        private final List<Object> values;

        public JsArguments(Object... values) {
            // Guava's ImmutableList rejects null elements, so passing a null argument throws
            // NullPointerException when the command is constructed.
            this.values = ImmutableList.copyOf(values);
        }

        private String toJsArgumentString() {
            // Lists.transform is a lazy view, so the values are converted again while joining on
            // each toScript call, separated by commas with no spaces.
            return Joiner.on(",").join(
                    Lists.transform(values, new Function<Object, String>() {
                        @Override
                        public String apply(Object value) {
                            return toJsArgumentValue(value);
                        }

                        private String toJsArgumentValue(Object value) {
                            // Only Boolean and Integer stay bare. A Long, Double or other number
                            // falls through to the quoted branch, so 5L renders as '5'.
                            if (value instanceof Boolean) {
                                return String.valueOf(((Boolean) value).booleanValue());
                            } else if (value instanceof Integer) {
                                return String.valueOf(((Integer) value).intValue());
                            } else {
                                // Backslashes are doubled first, so the backslashes added
                                // afterwards for quotes and line breaks are not doubled again. For
                                // example, it's a\b becomes 'it\'s a\\b', and a real line break
                                // becomes \n, which keeps the script on one line.
                                return "'" + String.valueOf(value)
                                        .replace("\\", "\\\\")
                                        .replace("'", "\\'")
                                        .replace("\n", "\\n")
                                        .replace("\r", "\\r") + "'";
                            }
                        }
                    })
            );
        }
    }
}
