/*
 * Holds the parsed camera-list reply: a code plus two lists of name and URL pairs, one for indoor
 * cameras and one for common areas. IndoorBean and CommBean have identical fields but stay
 * separate types, one per JSON list.
 */
package entity;

import java.util.List;

/**
 * 视频监控地址（url_cameraUrl）：室内和公共两组摄像头
 */
public class VideoMonitor {

    private int code;
    private List<IndoorBean> indoor;
    private List<CommBean> comm;

    public int getCode() {
        return code;
    }

    public List<IndoorBean> getIndoor() {
        return indoor;
    }

    public List<CommBean> getComm() {
        return comm;
    }

    /**
     * 室内摄像头
     */
    public static class IndoorBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 公共区域摄像头
     */
    public static class CommBean {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
