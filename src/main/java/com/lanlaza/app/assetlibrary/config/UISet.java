/*
 * Defines the asset categories the store can show, each as one power-of-two bit with a resource
 * key, with None at -1 as the no-match result. A launch passes a bitmask of these bits. getUiSets
 * decodes the mask into a list and validUiSet tests one category against it. The lookups by
 * resource key, by constant name or by exact value map a single input to a constant and return
 * None when nothing matches.
 */
package com.lanlaza.app.assetlibrary.config;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public enum UISet {
    Template(1, "template"),
    Audio(8, "bgm"),
    TextEffect(512, "text_style"),

    IntegratedCollage(4096, "integrated_collage"),
    StaticCollage(8192, "static_collage"),
    DynamicCollage(16384, "dynamic_collage"),
    BeatTemplate(1024, "beat_template"),


    Effect(2, "Effect"),
    Transition(4, "Transition"),
    Filter(16, "Filter"),

    Background(32, "Background"),
    Overlay(64, "Overlay"),
    RenderItem(128, "RenderItem"),

    Font(256, "Font"),
    /**
     * -1 has every bit set, so getUiSets never returns None, and validUiSet with None is true only
     * for a mask of -1.
     */
    None(-1, "none");

    private final int value;
    /**
     * Binary text of value, made once in the constructor; for TextEffect, 512 gives "1000000000".
     */
    private final String binary;
    /**
     * Lower case for the first seven constants and capitalised for the rest; lookups ignore case,
     * and for Audio the key is "bgm", unlike its name.
     */
    private final String resourceKey;

    UISet(int value, String resourceKey) {
        this.value = value;
        this.resourceKey = resourceKey;
        this.binary = Integer.toBinaryString(value);
    }

    /**
     * Shows only the name and value, not the resource key.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UISet{");
        sb.append("name=").append(name());
        sb.append(", value=").append(getValue());
        sb.append('}');

        return sb.toString();
    }

    /**
     * Case-insensitive match on resource keys, so "BGM" gives Audio while "Audio" gives None; null
     * and unknown keys, including "none", fall through to None.
     */
    public static UISet getUiSetByResourceKey(String resourceKey) {
        if (null != resourceKey) {
            if (resourceKey.equalsIgnoreCase(Template.resourceKey)) {
                return Template;
            } else if (resourceKey.equalsIgnoreCase(Audio.resourceKey)) {
                return Audio;
            } else if (resourceKey.equalsIgnoreCase(TextEffect.resourceKey)) {
                return TextEffect;
            } else if (resourceKey.equalsIgnoreCase(Effect.resourceKey)) {
                return Effect;
            } else if (resourceKey.equalsIgnoreCase(Transition.resourceKey)) {
                return Transition;
            } else if (resourceKey.equalsIgnoreCase(Filter.resourceKey)) {
                return Filter;
            } else if (resourceKey.equalsIgnoreCase(Background.resourceKey)) {
                return Background;
            } else if (resourceKey.equalsIgnoreCase(Overlay.resourceKey)) {
                return Overlay;
            } else if (resourceKey.equalsIgnoreCase(RenderItem.resourceKey)) {
                return RenderItem;
            } else if (resourceKey.equalsIgnoreCase(Font.resourceKey)) {
                return Font;
            } else if (resourceKey.equalsIgnoreCase(IntegratedCollage.resourceKey)) {
                return IntegratedCollage;
            } else if (resourceKey.equalsIgnoreCase(StaticCollage.resourceKey)) {
                return StaticCollage;
            } else if (resourceKey.equalsIgnoreCase(DynamicCollage.resourceKey)) {
                return DynamicCollage;
            } else if (resourceKey.equalsIgnoreCase(BeatTemplate.resourceKey)) {
                return BeatTemplate;
            }
        }

        return None;
    }

    /**
     * Matches constant names instead of resource keys, ignoring case: "audio" gives Audio, "bgm"
     * gives None, and null or "None" also end at None.
     */
    public static UISet getUiSet(String uiSet) {
        if (null != uiSet) {
            if (uiSet.equalsIgnoreCase(Template.name())) {
                return Template;
            } else if (uiSet.equalsIgnoreCase(Audio.name())) {
                return Audio;
            } else if (uiSet.equalsIgnoreCase(TextEffect.name())) {
                return TextEffect;
            } else if (uiSet.equalsIgnoreCase(Effect.name())) {
                return Effect;
            } else if (uiSet.equalsIgnoreCase(Transition.name())) {
                return Transition;
            } else if (uiSet.equalsIgnoreCase(Filter.name())) {
                return Filter;
            } else if (uiSet.equalsIgnoreCase(Background.name())) {
                return Background;
            } else if (uiSet.equalsIgnoreCase(Overlay.name())) {
                return Overlay;
            } else if (uiSet.equalsIgnoreCase(RenderItem.name())) {
                return RenderItem;
            } else if (uiSet.equalsIgnoreCase(Font.name())) {
                return Font;
            } else if (uiSet.equalsIgnoreCase(IntegratedCollage.name())) {
                return IntegratedCollage;
            } else if (uiSet.equalsIgnoreCase(StaticCollage.name())) {
                return StaticCollage;
            } else if (uiSet.equalsIgnoreCase(DynamicCollage.name())) {
                return DynamicCollage;
            } else if (uiSet.equalsIgnoreCase(BeatTemplate.name())) {
                return BeatTemplate;
            }
        }

        return None;
    }

    public int getValue() {
        return value;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /**
     * Tests each category bit on its own, so the list holds every set bit in the fixed order of
     * the checks below rather than declaration order, with BeatTemplate (1024) added last. For 521
     * = 512 + 8 + 1 it returns Template, Audio and TextEffect; 0 gives an empty list, and a mask
     * of -1 gives all fourteen categories.
     */
    public static List<UISet> getUiSets(int protocolUiSet) {
        List<UISet> uiSets = new ArrayList<>();

        if ((Template.value & protocolUiSet) == Template.value) {
            uiSets.add(Template);
        }

        if ((Audio.value & protocolUiSet) == Audio.value) {
            uiSets.add(Audio);
        }

        if ((TextEffect.value & protocolUiSet) == TextEffect.value) {
            uiSets.add(TextEffect);
        }

        if ((Effect.value & protocolUiSet) == Effect.value) {
            uiSets.add(Effect);
        }

        if ((Transition.value & protocolUiSet) == Transition.value) {
            uiSets.add(Transition);
        }

        if ((Filter.value & protocolUiSet) == Filter.value) {
            uiSets.add(Filter);
        }


        if ((Background.value & protocolUiSet) == Background.value) {
            uiSets.add(Background);
        }

        if ((Overlay.value & protocolUiSet) == Overlay.value) {
            uiSets.add(Overlay);
        }

        if ((RenderItem.value & protocolUiSet) == RenderItem.value) {
            uiSets.add(RenderItem);
        }

        if ((Font.value & protocolUiSet) == Font.value) {
            uiSets.add(Font);
        }

        if ((IntegratedCollage.value & protocolUiSet) == IntegratedCollage.value) {
            uiSets.add(IntegratedCollage);
        }

        if ((StaticCollage.value & protocolUiSet) == StaticCollage.value) {
            uiSets.add(StaticCollage);
        }

        if ((DynamicCollage.value & protocolUiSet) == DynamicCollage.value) {
            uiSets.add(DynamicCollage);
        }

        if ((BeatTemplate.value & protocolUiSet) == BeatTemplate.value) {
            uiSets.add(BeatTemplate);
        }

        // Logs the decoded list at info level on every call.
        Log.i("UISet", "find UiSet : " + uiSets);
        return uiSets;
    }

    /**
     * True when every bit of expectUiSet is in the mask: for 521, Audio gives 521 & 8 = 8, so
     * true, while Effect gives 521 & 2 = 0, so false.
     */
    public static boolean validUiSet(int protocolUiSet, UISet expectUiSet) {
        if ((expectUiSet.value & protocolUiSet) == expectUiSet.value) {
            return true;
        }

        return false;
    }

    /**
     * Needs an exact single value: a combined mask such as 9 matches no constant and gives None,
     * as does -1, since None itself is never compared.
     */
    public static UISet getUiSetByValue(int value) {
        if (Template.value == value) {
            return Template;
        } else if (Audio.value == value) {
            return Audio;
        } else if (TextEffect.value == value) {
            return TextEffect;
        } else if (Effect.value == value) {
            return Effect;
        } else if (Transition.value == value) {
            return Transition;
        } else if (Filter.value == value) {
            return Filter;
        } else if (Background.value == value) {
            return Background;
        } else if (Overlay.value == value) {
            return Overlay;
        } else if (RenderItem.value == value) {
            return RenderItem;
        } else if (Font.value == value) {
            return Font;
        } else if (IntegratedCollage.value == value) {
            return IntegratedCollage;
        } else if (StaticCollage.value == value) {
            return StaticCollage;
        } else if (DynamicCollage.value == value) {
            return DynamicCollage;
        } else if (BeatTemplate.value == value) {
            return BeatTemplate;
        }

        return None;
    }
}
