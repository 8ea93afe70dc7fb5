/*
 * One settings row: a drawable id for the icon and the label text.
 */
package net.velrinix.bus.bean;

/**
 * 设置页列表项
 */
public class SetBean {
    public int iconId;
    public String menuName;
}
