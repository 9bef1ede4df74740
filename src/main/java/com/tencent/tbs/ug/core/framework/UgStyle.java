/*
 * Wraps a JSON configuration and reads values from it by key path, returning them as booleans,
 * colours, numbers or strings. Every typed getter goes through the private path walker, which
 * turns the node it finds into a string and then parses that string. A missing key, wrong node
 * type or parse failure is therefore logged and becomes a fallback value instead of an exception.
 * Instances come only from the static factory; if it was given null, the first lookup fills the
 * root from the built-in default configuration and keeps it for all later lookups.
 */
package com.tencent.tbs.ug.core.framework;

import android.graphics.Color;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class UgStyle {
    /**
     * Config root. It may be null until the first lookup, which fills it from the default string
     * if that string parses.
     */
    private JSONObject jsonObject;
    private static final String TAG = "UgStyle";
    /**
     * Built-in configuration, used only when the factory received null; it is parsed lazily on the
     * first lookup.
     */
    private static final String defaultJson = "{\"pageId\":\"104760\",\"contentId\":1187,\"modeId\":149,\"profile\":0,\"fileFooter\":{\"getNewUser\":{\"infoBar\":{\"style\":{\"color\":\"#666666\",\"fontSize\":\"1rem\",\"textAlign\":\"center\",\"paddingLeft\":\"1.5rem\",\"paddingRight\":\"1.5rem\",\"backgroundColor\":\"#F2F2F2\"},\"isShow\":{\"upposition\":{\"data\":true},\"downposition\":{\"data\":false}},\"downloadText\":{\"data\":\"完成安装后即可使用\"},\"text\":{\"data\":\"安装QQ浏览器即可使用下方功能\"},\"installedText\":{\"data\":\"打开QQ浏览器即可使用下方功能\"},\"back\":{\"backgroundColor\":\"#F2F2F2\"}},\"iconButton\":{\"style\":{\"paddingLeft\":\"1.5rem\",\"paddingRight\":\"1.5rem\",\"backgroundColor\":\"#fff\",\"border\":\"1px solid #f2f2f2\"},\"data\":[{\"iconUrl\":\"http://res.example/res_mtt/qbmoney/smpreal/SMP_1574929808646.png\",\"appKey\":\"\",\"appStore\":\"\",\"downloadUrl\":\"https://download.example/download?channelid=206007120\",\"scheme\":\"\",\"appName\":\"微视\",\"loadingText\":\"QQ浏览器下载中\",\"restainText\":\"安装QQ浏览器即可使用【编辑】功能\",\"packageName\":\"\",\"fileName\":\"\",\"desc\":\"编辑\"},{\"iconUrl\":\"http://res.example/res_mtt/qbmoney/smpreal/SMP_1574929857086.png\",\"appKey\":\"\",\"appStore\":\"\",\"downloadUrl\":\"https://download.example/download?channelid=206007120\",\"scheme\":\"\",\"appName\":\"微视\",\"loadingText\":\"QQ浏览器下载中\",\"restainText\":\"安装QQ浏览器即可使用【查找】功能\",\"packageName\":\"\",\"fileName\":\"\",\"desc\":\"查找\"},{\"iconUrl\":\"http://res.example/res_mtt/qbmoney/smpreal/SMP_1583201999849.png\",\"appKey\":\"\",\"appStore\":\"\",\"downloadUrl\":\"https://download.example/download?channelid=206007120\",\"scheme\":\"\",\"appName\":\"微视\",\"loadingText\":\"QQ浏览器下载中\",\"restainText\":\"安装QQ浏览器即可使用【导长图】功能\",\"packageName\":\"\",\"fileName\":\"\",\"desc\":\"导长图\"}]}},\"progressBar\":{\"loadingText\":{\"style\":{\"fontSize\":\"1.125rem\"}},\"loadingGif\":{\"data\":\"http://res.example/res_mtt/qbmoney/smptest/SMP_1574760448297.gif\"}},\"restainUser\":{\"isShowRestainOriginal\":{\"data\":true},\"text\":{\"style\":{\"fontSize\":\"1rem\"}},\"button\":{\"data\":\"去安装\",\"style\":{\"background\":\"#00C553\",\"fontSize\":\"1.125rem\"}},\"close\":{\"data\":\"http://res.example/res_mtt/qbmoney/smptest/SMP_1574417615777.png\",\"style\":{\"width\":\"2rem\",\"height\":\"2rem\"}}}},\"stat\":\"https://stat.example/stat?st=BgoyMDIwMDMyNDA3Fgw5LjIxLjE0OS4yNDQmADYFYWJjZGVGAFYGMTA0NzYwZgMxNDl2BDExODeGAJYieyJndWlkIjoiYWJjZGUiLCJpbWVpIjoiIiwicXEiOiIifaYBMA==\"}";

    private UgStyle(){
    }

    /**
     * Neither copies nor checks the object; passing null here defers to the default config at the
     * first lookup.
     */
    public static UgStyle createUgStyle(JSONObject jsonObj){
        UgStyle ugStyle = new UgStyle();
        ugStyle.jsonObject = jsonObj;
        return ugStyle;
    }

    //按路径取值并返回其字符串形式，"#n" 表示数组下标
    private String get(String... keys){
        if(keys == null){
            return null;
        }
        String result;
        // If the default string fails to parse, the root stays null, the first key step then
        // throws, and the lookup returns null.
        if(jsonObject == null){
            try {
                jsonObject = new JSONObject(defaultJson);
            } catch (Exception e){
                Log.d(TAG, "parse config json error: ", e);
            }
        }
        Object tempObject = jsonObject;
        try{
            for(String key : keys){
                // Example: ("fileFooter","getNewUser","iconButton","data","#1","desc") walks down
                // the objects and then takes element 1 of the array. A "#" step on a non-array
                // throws ClassCastException, which is caught below and gives null.
                if(key.startsWith("#")){
                    int index = Integer.parseInt(key.substring(1));
                    JSONArray jsonArray = (JSONArray) tempObject;
                    // Only indexes past the end are checked here; a negative index makes the array
                    // getter throw, which also ends in null.
                    if(index >= jsonArray.length()){
                        return null;
                    }
                    tempObject = jsonArray.get(index);
                }else{
                    JSONObject json = (JSONObject) tempObject;
                    tempObject = json.get(key);
                }
            }
            // With zero keys the whole root comes back as JSON text; nested objects and arrays
            // likewise come back as their JSON text.
            result = tempObject.toString();
        }catch (Exception e){
            Log.d(TAG, "get config error: ",e);
            return null;
        }
        return result;
    }

    public boolean getBoolean(String... key){
        String ret = null;
        try{
            ret = get(key);
            // Only the text "true", in any case, gives true; a missing value (null) parses to
            // false.
            return Boolean.parseBoolean(ret);
        }catch (Exception e){
            Log.d(TAG, "getBoolean: ",e);
        }
        return false;
    }

    public int getColor(String... key){
        try{
            String colorStr = get(key);
            // Expands three-digit shorthand so Color.parseColor accepts it, e.g. "#fff" becomes
            // "#ffffff". A missing value throws here and ends in 0, which is transparent black.
            if(colorStr.length() == 4){
                colorStr = colorStr.replaceAll( "#([0-9a-fA-F])([0-9a-fA-F])([0-9a-fA-F])", "#$1$1$2$2$3$3" );
            }
            return Color.parseColor(colorStr);
        }catch (Exception e){
            Log.d(TAG, "getColor: ",e);
        }
        return 0;
    }

    public int getInt(String... key){
        return optInt(0, key);
    }

    public long getLong(String... key){
        try{
            return Long.parseLong(get(key));
        }catch (Exception e){
            Log.d(TAG, "getLong: ",e);
        }
        return 0;
    }

    public String getString(String... key){
        return optString(null, key);
    }

    /**
     * Integer.parseInt throws on null, so a missing key falls back to the default, as does
     * non-numeric text such as "1rem".
     */
    public int optInt(int defaultVL, String... key){
        try{
            return Integer.parseInt(get(key));
        }catch (Exception e){
            Log.d(TAG, "optInt: ",e);
        }
        return defaultVL;
    }

    /**
     * Does no parsing, so any value that is found, even an object, comes back as its text; only a
     * missing path yields the default.
     */
    public String optString(String defaultVS, String...keys){
        String ret = get(keys);
        if(ret == null){
            return  defaultVS;
        }else{
            return ret;
        }
    }

    @Override
    public String toString(){
        // Before the first lookup on a null root this gives an empty string, because only get
        // parses the default.
        if(jsonObject == null){
            return "";
        }
        return jsonObject.toString();
    }
}
