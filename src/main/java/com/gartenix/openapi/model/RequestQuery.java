package com.gartenix.openapi.model;

import com.gartenix.openapi.json.enums.AIIAction;

/**
 * A query of the packet protocol. It is POSTed to {api}/{dir}/{namespace}; its own fields (those
 * of the subclass) travel inside "q", the action as "q.a". The envelope fields below are
 * transient, so they are not part of "q".
 */
public class RequestQuery {

    private static final String SUFFIX = "RequestQuery";

    private transient String namespace;
    private transient String dir;
    private transient AIIAction action;

    /**
     * The namespace set by the caller, else the class name without "RequestQuery"
     * (SmsCodeRequestQuery: "SmsCode").
     */
    public String getNamespace() {
        if (namespace != null) {
            return namespace;
        }
        String name = getClass().getSimpleName();
        if (name.endsWith(SUFFIX)) {
            name = name.substring(0, name.length() - SUFFIX.length());
        }
        return name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public AIIAction getAction() {
        return action;
    }

    public void setAction(AIIAction action) {
        this.action = action;
    }
}
