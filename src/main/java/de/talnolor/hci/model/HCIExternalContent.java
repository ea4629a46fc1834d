/*
 * External content: a main content, alternative contents, a boxed iconX, and text and provider
 * strings. contentAlt starts empty while content stays null when unset, so read content with a
 * null check even when contentAlt has entries.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIExternalContent {
    private HCIContent content; public HCIContent getContent() { return content; }
    private List<HCIContent> contentAlt = new ArrayList<>(); public List<HCIContent> getContentAlt() { return contentAlt; }
    private Integer iconX; public Integer getIconX() { return iconX; }
    private String text; public String getText() { return text; }
    private String textS; public String getTextS() { return textS; }
    private String provider; public String getProvider() { return provider; }
    private String providerName; public String getProviderName() { return providerName; }
}
