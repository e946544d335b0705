/*
 * Stand-in for the norneVio ad framework's ADParam (no registry serves the framework): one ad
 * request with its id, ad code and named values; each status an agent sets is recorded and logged.
 */
package com.norneVio;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADParam implements Serializable {
    private final int id;
    private final String code;
    private final HashMap<String, String> values = new HashMap<>();
    private final ArrayList<String> statuses = new ArrayList<>();

    public ADParam(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public ADParam setValue(String name, String value) {
        values.put(name, value);
        return this;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public List<String> getStatuses() {
        return statuses;
    }

    public void setStatusLoadSuccess() {
        status("loadSuccess");
    }

    public void setStatusLoadFail() {
        status("loadFail");
    }

    public void openSuccess() {
        status("openSuccess");
    }

    public void openFail() {
        status("openFail");
    }

    public void onClicked() {
        status("clicked");
    }

    public void setStatusOpened() {
        status("opened");
    }

    public void setStatusClosed() {
        status("closed");
    }

    private void status(String status) {
        statuses.add(status);
        Log.i("ADParam", this + " " + status);
    }

    @Override
    public String toString() {
        return "ADParam{id=" + id + ", code=" + code + "}";
    }
}
