package me.zentalix.datamanager.DataObjects;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseDictionary extends ArrayList<HashMap<Object, Object>> {
    /**
     * Use this to reverse all objects inside this list
     */
    public ResponseDictionary Reverse() {
        ResponseDictionary reversed = new ResponseDictionary();
        for (HashMap<Object, Object> m : this)
            reversed.add(0, m);
        return reversed;
    }
}
