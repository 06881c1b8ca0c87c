/*
 * Holds one page of message records and reshapes each record's comma-separated content text for
 * display. The outer bean carries paging counters and the record list, and getData hands back a
 * fresh empty list when none was set, so callers can iterate without a null check. Each DataBean
 * keeps raw content, title and creation time. getContent turns the content into newline-separated
 * lines, and getYunDanNumber builds a short "first@second" key from its first two comma segments.
 * Both parse the stored content again on every call and never change it.
 */
package com.bravavik.baselibrary.bean.info;

import android.text.TextUtils;

import com.bravavik.baselibrary.base.Base;

import java.util.ArrayList;
import java.util.List;

public class MessageBean extends Base {

    /**
     * Paging counters are stored exactly as set; nothing here checks that currPage or currTotal
     * stay within total.
     */
    private int currPage;
    private int currTotal;
    private List<DataBean> data;
    private int total;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getCurrTotal() {
        return currTotal;
    }

    public void setCurrTotal(int currTotal) {
        this.currTotal = currTotal;
    }

    /**
     * A null list yields a new empty ArrayList that is not stored, so items added to it are lost;
     * setData is the only way to attach a list.
     */
    public List<DataBean> getData() {
        return null == data ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One message record; every String getter maps null or empty to "" so display code never sees
     * null.
     */
    public static class DataBean {

        private String content;
        private String createTime;
        private String title;

        /**
         * Builds up to three lines from content: first the second comma segment with the marker
         * phrase removed, then the text between the second comma and the report-time marker, then
         * the marker and everything after it. Any index failure falls back to returning content
         * unchanged.
         */
        public String getContent() {
            StringBuilder yundan = new StringBuilder();
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            try {
                // i is the first comma; the prefix before it is not kept and only forces the
                // no-comma failure.
                int i = content.indexOf(",");
                // throws when there is no comma, falling back to the raw content
                content.substring(0, i);
                // If there is no second comma, j is -1 and the next substring throws, so text with
                // only one comma also comes back raw.
                int j = content.indexOf(",", i + 1);
                String abnormal = content.substring(i + 1, j);
                abnormal = abnormal.replace("出现在途异常", "").trim();
                yundan.append(abnormal);
                yundan.append("\n");
                // The report-time marker is searched only after the second comma, and that search
                // starts past index 0, so k > 0 just means the marker was found.
                int k = content.indexOf("异常上报时间", j + 1);
                if (k > 0) {
                    // The reason stops one character short of the marker, dropping the separator
                    // before it; if the marker sits right after the second comma, k - 1 is below j
                    // + 1, the substring throws and the raw content is returned.
                    String defaultreason = content.substring(j + 1, k - 1);
                    defaultreason = defaultreason.trim();
                    String reportingtime = content.substring(k, content.length());
                    reportingtime = reportingtime.trim();
                    yundan.append(defaultreason).append("\n").append(reportingtime);
                } else {
                    // Without the marker the line built so far is discarded, and every segment
                    // after the first becomes its own trimmed line with the marker phrase left in
                    // place; for example "a,b,c" gives b and c on two lines.
                    yundan = new StringBuilder();
                    String[] split = content.split(",");
                    for(int x=1;x<split.length;x++){
                        yundan.append(split[x].trim());
                        if(x!=split.length-1){
                            yundan.append("\n");
                        }
                    }
                }

                return yundan.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return content;
            }
        }

        /**
         * Joins the trimmed first comma segment and the second segment, stripped of both marker
         * phrases and trimmed, with '@'; for example "a, b,c" gives "a@b". Content with no comma
         * splits into one segment, so split[1] throws and "" is returned, the same as for empty
         * content.
         */
        public String getYunDanNumber() {
            StringBuilder yundan = new StringBuilder();
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            try {
                String[] split = content.split(",");
                return yundan.append(split[0].trim()).append("@")
                        .append(split[1].replace("出现在途异常", "")
                                .replace("运单号：", "").trim()).toString();
            } catch (Exception e) {
                return "";
            }
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return TextUtils.isEmpty(createTime) ? "" : createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getTitle() {
            return TextUtils.isEmpty(title) ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
