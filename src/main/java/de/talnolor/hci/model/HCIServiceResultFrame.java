package de.talnolor.hci.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * One answer of a response: the method it answers, an error code and the result. The method
 * decides the result's type when the frame is read.
 */
@JsonAdapter(HCIServiceResultFrame.Reader.class)
public class HCIServiceResultFrame {
    private HCIServiceMethod meth; public HCIServiceMethod getMeth() { return meth; }
    private HCIServiceError err; public HCIServiceError getErr() { return err; }
    private String errTxt; public String getErrTxt() { return errTxt; }
    private HCIServiceResult res; public HCIServiceResult getRes() { return res; }

    static class Reader implements JsonDeserializer<HCIServiceResultFrame> {
        @Override
        public HCIServiceResultFrame deserialize(JsonElement json, Type t, JsonDeserializationContext ctx) {
            JsonObject o = json.getAsJsonObject();
            HCIServiceResultFrame f = new HCIServiceResultFrame();
            f.meth = ctx.deserialize(o.get("meth"), HCIServiceMethod.class);
            // An error code the client doesn't know still counts as an error.
            f.err = o.has("err") ? ctx.deserialize(o.get("err"), HCIServiceError.class) : null;
            if (f.err == null && o.has("err") && !"OK".equals(o.get("err").getAsString())) f.err = HCIServiceError.UNKNOWN;
            f.errTxt = o.has("errTxt") ? o.get("errTxt").getAsString() : null;
            // A method without a result type (or a missing result) leaves res null.
            if (f.meth != null && f.meth.resultType != null && o.has("res")) f.res = ctx.deserialize(o.get("res"), f.meth.resultType);
            return f;
        }
    }
}
