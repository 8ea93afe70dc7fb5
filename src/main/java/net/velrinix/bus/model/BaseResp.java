/*
 * Generic server reply body with a result code and a message, filled by Gson.
 */
package net.velrinix.bus.model;

public class BaseResp {
    public int code;
    public String msg;
}
