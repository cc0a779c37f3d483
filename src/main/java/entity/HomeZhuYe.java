/*
 * Holds the parsed home page content: feature buttons, bottom ads, and a banner with picture
 * slides and notice texts. Only the two banner item types implement Parcelable, so those lists can
 * travel in an Intent or Bundle on their own. Each writes its strings in a fixed order, and its
 * Parcel constructor reads them back in that same order.
 */
package entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容（url_pageHome）：功能按钮、底部广告、轮播图和公告
 */
public class HomeZhuYe {

    private int code;
    private List<FeatureModelsBean> featureModels;
    private List<AdModelsBean> adModels;
    /**
     * A single object rather than a list, unlike the feature and ad parts.
     */
    private BannerModelsBean bannerModels;

    public int getCode() {
        return code;
    }

    public List<FeatureModelsBean> getFeatureModels() {
        return featureModels;
    }

    public List<AdModelsBean> getAdModels() {
        return adModels;
    }

    public BannerModelsBean getBannerModels() {
        return bannerModels;
    }

    /**
     * 功能按钮，type：shipinjiankong 视频监控、shangwang 上网，其他打开url
     */
    public static class FeatureModelsBean {
        private String text;
        private String pic;
        private String type;
        private String url;

        public String getText() {
            return text;
        }

        public String getPic() {
            return pic;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 底部广告
     */
    public static class AdModelsBean {
        private String pic;
        private String url;
        private String text;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * 轮播：图片和公告文字
     */
    public static class BannerModelsBean {
        /**
         * Declared as ArrayList, the type that Intent.putParcelableArrayListExtra accepts, so the
         * slides can be passed on directly.
         */
        private ArrayList<PicModelsBean> picModels;
        private ArrayList<TextModelsBean> textModels;

        public ArrayList<PicModelsBean> getPicModels() {
            return picModels;
        }

        public ArrayList<TextModelsBean> getTextModels() {
            return textModels;
        }

        public static class PicModelsBean implements Parcelable {
            private String pic;
            private String url;
            private String text;

            /**
             * Reads pic, url and text in exactly the order writeToParcel writes them; reordering
             * either side would swap the fields after unparcelling.
             */
            protected PicModelsBean(Parcel in) {
                pic = in.readString();
                url = in.readString();
                text = in.readString();
            }

            /**
             * Android looks up this static field by the name CREATOR to rebuild instances from a
             * Parcel, for example when reading a list extra.
             */
            public static final Creator<PicModelsBean> CREATOR = new Creator<PicModelsBean>() {
                @Override
                public PicModelsBean createFromParcel(Parcel in) {
                    return new PicModelsBean(in);
                }

                @Override
                public PicModelsBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the platform to fill.
                    return new PicModelsBean[size];
                }
            };

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getText() {
                return text;
            }

            @Override
            public int describeContents() {
                // 0 because no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The flags argument is not used; only the three strings are written, in the order
                // the constructor reads them.
                dest.writeString(pic);
                dest.writeString(url);
                dest.writeString(text);
            }
        }

        public static class TextModelsBean implements Parcelable {
            private String text;

            protected TextModelsBean(Parcel in) {
                // Reads the single string that writeToParcel writes.
                text = in.readString();
            }

            /**
             * Same CREATOR pattern as PicModelsBean, building TextModelsBean from a Parcel.
             */
            public static final Creator<TextModelsBean> CREATOR = new Creator<TextModelsBean>() {
                @Override
                public TextModelsBean createFromParcel(Parcel in) {
                    return new TextModelsBean(in);
                }

                @Override
                public TextModelsBean[] newArray(int size) {
                    return new TextModelsBean[size];
                }
            };

            public String getText() {
                return text;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(text);
            }
        }
    }
}
