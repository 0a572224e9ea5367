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

    public static JsCommands.Command buildSetProductInfo(String jsonInfoArrayStr, int qrCodeOnly) {
        return new JsCallImpl(
                "setProductInfo",
                new JsArguments(jsonInfoArrayStr, qrCodeOnly)
        );
    }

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

    private static final class JsCallImpl implements JsCommands.Command {
        private final String functionName;
        private final JsArguments arguments;

        private JsCallImpl(String functionName, JsArguments arguments) {
            this.functionName = Objects.requireNonNull(functionName);
            this.arguments = Objects.requireNonNull(arguments);
        }

        @Override
        public String toScript() {
            return "javascript:" + functionName + "(" + arguments.toJsArgumentString() + ")";
        }
    }

    public static class JsArguments {
        private final List<Object> values;

        public JsArguments(Object... values) {
            this.values = ImmutableList.copyOf(values);
        }

        private String toJsArgumentString() {
            return Joiner.on(",").join(
                    Lists.transform(values, new Function<Object, String>() {
                        @Override
                        public String apply(Object value) {
                            return toJsArgumentValue(value);
                        }

                        private String toJsArgumentValue(Object value) {
                            if (value instanceof Boolean) {
                                return String.valueOf(((Boolean) value).booleanValue());
                            } else if (value instanceof Integer) {
                                return String.valueOf(((Integer) value).intValue());
                            } else {
                                return "'" + value + "'";
                            }
                        }
                    })
            );
        }
    }
}
