package net.velrinix.bus.model;

public class ConfigResp {
    public Config config;

    public static class Config {
        // 0 不显示广告, 1 广点通, 其他 穿山甲
        public int ad;
        // 设置页第一项的名称
        public String menu;
    }
}
