/*
 * The user's gifts as the server lists them; a GiftItem sorts unclaimed first, then by id.
 */
package com.talvinix.vvsdk.model.gift;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GiftInfo {
    /**
     * id, name and type are required and throw JSONException when absent. content and code default
     * to "", and exchanged defaults to false.
     */
    public static List<GiftItem> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<GiftItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            GiftItem item = new GiftItem();
            item.id = o.getInt("id");
            item.name = o.getString("name");
            item.content = o.optString("content");
            item.type = o.getInt("type");
            item.exchanged = o.optBoolean("exchanged");
            item.code = o.optString("code");
            items.add(item);
        }
        return items;
    }

    public static class GiftItem implements Comparable<GiftItem> {
        private int id, type;
        private String name, content, code;
        private boolean exchanged;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getContent() { return content; }
        public int getType() { return type; }
        public boolean isExchanged() { return exchanged; }
        public void setExchanged(boolean exchanged) { this.exchanged = exchanged; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }

        /** What the gift's action button says: claim it, or use it in the VV app once claimed. */
        public String getActionText() {
            // Only type 1 depends on the exchanged flag; any other type gets the same text whether
            // claimed or not.
            return type != 1 ? "查看" : exchanged ? "去VV使用" : "领取";
        }

        @Override
        public int compareTo(GiftItem other) {
            // Unclaimed items sort first: an unclaimed id 5 comes before a claimed id 2. Among
            // items with the same flag, ids 3 and 7 sort as 3 then 7; Integer.compare avoids the
            // overflow a subtraction could hit.
            if (exchanged != other.exchanged) return exchanged ? 1 : -1;
            return Integer.compare(id, other.id);
        }
    }
}
