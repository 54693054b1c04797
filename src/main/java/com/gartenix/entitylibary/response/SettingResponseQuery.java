package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Item;
import com.gartenix.openapi.json.annotation.JSONField;
import com.gartenix.openapi.model.ResponseQuery;

import java.util.List;

/**
 * A setting list of Base/Setting (action 12: the hot search words), under the key "public".
 */
public class SettingResponseQuery extends ResponseQuery {

    @JSONField(name = "public")
    private List<Item> publicItems;

    public List<Item> getPublic() {
        return publicItems;
    }
}
