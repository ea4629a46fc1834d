/*
 * A message reference: a type plus boxed remX, himX and trfMsgX, each null when unset, and tags.
 * tagL starts empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

public class HCIMessage {
    private HCIMessageType type; public HCIMessageType getType() { return type; }
    private Integer remX; public Integer getRemX() { return remX; }
    private Integer himX; public Integer getHimX() { return himX; }
    private Integer trfMsgX; public Integer getTrfMsgX() { return trfMsgX; }
    private List<HCIMessageTagType> tagL = new ArrayList<>(); public List<HCIMessageTagType> getTagL() { return tagL; }
}
