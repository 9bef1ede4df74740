/*
 * Holds posid string constants and membership tests that sort a posid into named groups.
 * getPosIdType maps three of those groups to type codes. resolvePosId swaps a generic file-reading
 * posid for a more specific one, using the file extension and action type carried in a Bundle.
 * Every group test is a linear equals-scan over a fixed array. isGroupThree, isGroupSeven,
 * isGroupTen and isGroupSeventeen pass the id through trimPosId first; isGroupFour, isGroupSix,
 * isGroupSixB, isGroupThreeB, isGroupOne and isDialogPosId compare the raw string.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import mt.LogHelper;

import org.json.JSONObject;

public class PosIdConst {

    private static final String TAG = "PosIdConst";

    /**
     * Methods may use constants declared further down the class, as isGroupSeven does with
     * POSID_10088 and POSID_10118.
     */
    public static final String POSID_10103 = "10103";
    public static final String POSID_10106 = "10106";
    public static final String POSID_10107 = "10107";
    public static final String POSID_10112 = "10112";
    public static final String POSID_10114 = "10114";
    public static final String POSID_10104 = "10104";
    public static final String POSID_10105 = "10105";
    public static final String POSID_10108 = "10108";
    public static final String POSID_10111 = "10111";
    public static final String POSID_10109 = "10109";
    public static final String POSID_10110 = "10110";
    public static final String POSID_10124 = "10124";
    public static final String POSID_10125 = "10125";
    public static final String POSID_10144 = "10144";
    public static final String POSID_10145 = "10145";
    public static final String POSID_10146 = "10146";
    public static final String POSID_10143 = "10143";
    public static final String POSID_10142 = "10142";
    public static final String POSID_10126 = "10126";
    public static final String POSID_10127 = "10127";
    public static final String POSID_10150 = "10150";
    public static final String POSID_10151 = "10151";
    public static final String POSID_10133 = "10133";
    public static final String POSID_10135 = "10135";
    public static final String POSID_10137 = "10137";
    public static final String POSID_10139 = "10139";
    public static final String POSID_10130 = "10130";
    public static final String POSID_10131 = "10131";
    public static final String POSID_10132 = "10132";
    public static final String POSID_10134 = "10134";
    public static final String POSID_10136 = "10136";
    public static final String POSID_10138 = "10138";
    public static final String POSID_10140 = "10140";
    public static final String POSID_10141 = "10141";

    public static final String POSID_10089 = "10089";
    public static final String POSID_10090 = "10090";
    public static final String POSID_10093 = "10093";


    //分组posid的判断条件
    public static boolean isGroupThree(String posid) {
        // Trimming first means a six-character id such as "100891" matches as "10089". A null
        // posid throws from trimPosId.
        posid = PosIdConst.trimPosId(posid);
        LogHelper.log(posid);
        String[] args = new String[]{POSID_10089, POSID_10090, POSID_10093};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static final String POSID_10117 = "10117";

    public static boolean isGroupSeven(String posid) {
        // Seven ids, including all three from isGroupThree, so any id that passes isGroupThree
        // also passes this test.
        String[] args = new String[]{POSID_10088, POSID_10089, POSID_10090, POSID_10091, POSID_10093, POSID_10117, POSID_10118};
        posid = PosIdConst.trimPosId(posid);
        LogHelper.log(posid);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static final String POSID_10094 = "10094";
    public static final String POSID_10095 = "10095";

    public static final String POSID_10096 = "10096";
    public static final String POSID_10097 = "10097";
    public static final String POSID_10100 = "10100";
    public static final String POSID_10102 = "10102";
    public static final String POSID_10098 = "10098";
    public static final String POSID_10099 = "10099";
    public static final String POSID_10116 = "10116";
    public static final String POSID_10101 = "10101";

    //组十
    public static boolean isGroupTen(String posid) {
        // These ten ids are exactly 10101 plus every specific id that resolvePosId can return for
        // a 10101 request.
        String[] args = new String[]{POSID_10094, POSID_10095, POSID_10096, POSID_10097, POSID_10100, POSID_10102,POSID_10098,POSID_10099,POSID_10116,POSID_10101};
        posid = PosIdConst.trimPosId(posid);
        LogHelper.log(posid);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }
    public static boolean isGroupSeventeen(String posid) {
        // These seventeen ids include 10114 and every specific id that resolvePosId returns for a
        // 10114 request, but not PLAIN_POSID.
        String[] args = new String[]{POSID_10103,POSID_10104,POSID_10105,POSID_10106,POSID_10107,POSID_10108,POSID_10109,POSID_10110,
                POSID_10111,POSID_10112,POSID_10114,POSID_10142,POSID_10143,POSID_10124,POSID_10125,POSID_10126,POSID_10127};
        posid = PosIdConst.trimPosId(posid);
        LogHelper.log(posid);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    //定义posid的类型
    public static int getPosIdType(String posId) {
        // The three sets share no id, so at most one branch can match. For example, "10094" fails
        // group seven, matches group ten and yields 100349; "10115" is in none of the three and
        // yields -1.
        if (isGroupSeven(posId)) {
            return 100353;
        } else if (isGroupTen(posId)) {
            return 100349;
        } else if (isGroupSeventeen(posId)) {
            return 100355;
        }
        return -1;
    }

    /**
     * resolvePosId returns this for 10114 when actionType is present but is not 0, 1 or 2.
     */
    public static final String PLAIN_POSID = "-1";
    public static final String POSID_9001 = "9001";
    public static final String POSID_9002 = "9002";
    public static final String POSID_10119= "10119";
    public static final String POSID_10120= "10120";

    public static final String POSID_10088 = "10088";
    public static final String POSID_10091 = "10091";


    public static final String POSID_1501 = "1501";

    public static final String POSID_10123 = "10123";
    public static final String POSID_10000 = "10000";
    public static final String POSID_10115 = "10115";
    public static final String POSID_10118 = "10118";
    public static final String POSID_10147 = "10147";
    public static final String POSID_10121 = "10121";
    public static final String POSID_10122 = "10122";
    public static final String POSID_2 = "2";
    public static final String POSID_8 = "8";


    public static final boolean isDialogPosId(String posid){
        // Exact match only, with no trimming, so "101231" counts only if the caller trims it
        // first.
        if(POSID_10123.equals(posid)){
            return true;
        }
        return false;
    }

    /**
     * Only 10101 and 10114 with non-null args are rewritten. Any other posid, or null args, is
     * returned unchanged.
     */
    public static String resolvePosId(String posid, Bundle args) {
        //文件阅读按扩展名区分posid
        if (POSID_10101.equals(posid) && args != null) {
            // ext stays empty when the JSON fails to parse or has no "ext" key (getString throws),
            // and that case falls through to 10101. For example, {"ext":"pptx"} gives 10102, while
            // "csv" gives 10101.
            String ext = "";
            String filepathJSON = args.getString("filepath");
            if (!TextUtils.isEmpty(filepathJSON)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(filepathJSON);
                    ext = jsonObject.getString("ext");
                } catch (Exception e) {
                    Log.d(TAG, "getFileReadPosid: filepath json error", e);
                }
                if ("doc".equals(ext)) {
                    return POSID_10094;
                } else if ("docx".equals(ext)) {
                    return POSID_10095;
                } else if ("xls".equals(ext)) {
                    return POSID_10096;
                } else if ("xlsx".equals(ext)) {
                    return POSID_10097;
                } else if ("ppt".equals(ext)) {
                    return POSID_10100;
                } else if ("txt".equals(ext)) {
                    return POSID_10099;
                } else if ("epub".equals(ext)) {
                    return POSID_10116;
                } else if ("pptx".equals(ext)) {
                    return POSID_10102;
                }else if("pdf".equals(ext)){
                    return POSID_10098;
                }
            }
            return POSID_10101;
        }
        if (POSID_10114.equals(posid) && args != null) {
            String ext = "";
            String filepathJSON = args.getString("filepath");
            // A missing actionType defaults to -1, which skips the lookup and returns 10114.
            int actionType = args.getInt("actionType", -1);
            if (!TextUtils.isEmpty(filepathJSON) && actionType != -1) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(filepathJSON);
                    ext = jsonObject.getString("ext");
                    // Action 0 maps only spreadsheet extensions. For example, action 1 with "docx"
                    // gives 10105, while action 0 with "doc" matches nothing and ends at 10114.
                    if (actionType == 0) {
                        if ("xls".equals(ext)) {
                            return POSID_10109;
                        } else if ("xlsx".equals(ext)) {
                            return POSID_10110;
                        }
                    } else if (actionType == 1) {
                        if ("doc".equals(ext)) {
                            return POSID_10104;
                        } else if ("docx".equals(ext)) {
                            return POSID_10105;
                        } else if ("xls".equals(ext)) {
                            return POSID_10108;
                        } else if ("xlsx".equals(ext)) {
                            return POSID_10111;
                        }
                    }else if(actionType == 2){
                        if ("doc".equals(ext)) {
                            return POSID_10103;
                        } else if ("docx".equals(ext)) {
                            return POSID_10106;
                        } else if ("xls".equals(ext)) {
                            return POSID_10107;
                        } else if ("xlsx".equals(ext)) {
                            return POSID_10112;
                        }
                    }else{
                        // Reached only after the JSON parsed and contained ext, so an unparsable
                        // filepath with actionType 3 still returns 10114, not -1.
                        return PLAIN_POSID;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "getFileReadPosid: filepath json error", e);
                }

            }
            return POSID_10114;
        }
        return posid;
    }

    public static boolean isGroupFour(String posid) {
        // 10133 and 10135 also belong to isGroupSixB, and 10137 and 10139 to isGroupSix.
        String[] args = new String[]{POSID_10133, POSID_10135,
                POSID_10137, POSID_10139};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGroupSix(String posid) {
        // Together with isGroupSixB, this covers every id from 10130 through 10141.
        String[] args = new String[]{POSID_10136, POSID_10137, POSID_10138,
                POSID_10139, POSID_10140, POSID_10141};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGroupSixB(String posid) {
        String[] args = new String[]{POSID_10132, POSID_10133, POSID_10134,
                POSID_10135, POSID_10130, POSID_10131};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGroupThreeB(String posid) {
        String[] args = new String[]{
                POSID_10144, POSID_10145, POSID_10146};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGroupOne(String posid) {
        // A single member, 10115.
        String[] args = new String[]{POSID_10115};
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(posid)) {
                return true;
            }
        }
        return false;
    }

    public static String trimPosId(String posid) {
        // Keeps the first five characters of a six-character id, so "101011" becomes "10101". Ids
        // of any other length, such as "9001" or "2", pass through unchanged. A null posid throws
        // NullPointerException from length().
        if (posid.length() == 6) {
            return posid.substring(0, 5);
        }
        return posid;
    }
}
