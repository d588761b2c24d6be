/*
 * Loads text assets. getStringFromAssets returns a file's raw contents. getStringWithPTag turns a
 * line-based article file into one HTML string: it wraps plain lines in p tags, converts [caption]
 * blocks to div blocks and boxes standalone img tags. Both return null when reading fails.
 */
package com.quanoza.handler;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.daldenix.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHoldHandler {
    private Context mContext;

    public TextHoldHandler(Context context) {
        mContext = context;
    }

    public String getStringFromAssets(String path) {
        String result = null;
        AssetManager am = mContext.getAssets();
        InputStream is = null;
        try {
            is = am.open(path);
            // Reads the whole stream and closes it in finally; on IOException the null set above
            // is returned.
            result = inputStream2String(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public String getStringWithPTag(String path) {
        String result = "";
        try {
            AssetManager am = mContext.getAssets();
            InputStream is = am.open(path);
            //编码必须是UTF-8
            InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isReader);
            String str;
            // readLine drops line endings, so lines are joined with no separator.
            while ((str = br.readLine()) != null) {
                // A line counts as text unless it starts with < or ends with >; "Hello" becomes
                // "<p>Hello</p>". A line that only starts or only ends with an angle bracket
                // passes through unchanged.
                if (!str.startsWith("<") && !str.endsWith(">")) {
                    if (str.startsWith("[caption")) {
                        str = replaceCap(str);
                    } else {
                        str = "<p>" + str + "</p>";
                    }
                } else {
                    //如果是其它标签开头
                    if (str.startsWith("<img") && str.endsWith("/>")) {
                        str = surroundWithImgBox(str);
                    }
                }
                result = TextUtils.concat(result, str).toString();
            }
            is.close();
            isReader.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure discards what was built and returns null; an empty file returns the
            // empty string.
            result = null;
        }
        return result;
    }


    /**
     * 内部方法，将输入流读成字符串
     */
    private String inputStream2String(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024 * 4];
        for (int n; (n = inputStream.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        // Decodes with the platform default charset, unlike the explicit UTF-8 in
        // getStringWithPTag.
        return out.toString();
    }

    /**
     * 特殊处理[caption]为<div class></div>
     * 将[caption ...]替换为<div class="img_content">，[/caption]替换为</div>
     * 将<img>包裹<div class="box"></div>
     * 将图片后的文字包裹<p></p>
     */
    private String replaceCap(String str) {
        Logger.i(1, "str:" + str);
        //以[caption开始
        Pattern pattern = Pattern.compile("\\[caption .+?\\]");
        String fakeResult = pattern.matcher(str).replaceFirst("<div class=\"img_content\">");
        //到[/caption]结尾
        fakeResult = fakeResult.replace("[/caption]", "</div>");
        //在<div class></div>包裹的外块中，找到<img/>包裹到<div class="box">
        String imgTagStr = null;
        // Only the first img tag in the line is found and boxed.
        Pattern patternImg = Pattern.compile("<img .+?/>");
        Matcher matcherImg = patternImg.matcher(fakeResult);
        if (matcherImg.find()) {
            imgTagStr = matcherImg.group(0);
        }
        imgTagStr = surroundWithImgBox(imgTagStr);
        String result = matcherImg.replaceFirst(imgTagStr);
        //一个<div></div>中含有图片和文字注释
        //给这些文字注释加上p，结尾的</div>保留
        int in = result.indexOf("/>");
        String str1 = result.substring(0, in + 2);
        String str2 = result.substring(in + 2, result.length() - 6);
        String str3 = result.substring(result.length() - 6, result.length());
        String replace = str1 + "<p>" + str2 + "</p>" + str3;
        Logger.i(1, "replace:"+replace);
        return replace;
    }

    /**
     * 图片标签外包一个<div></div>
     */
    private String surroundWithImgBox(String content) {
        return TextUtils.concat("<div class=\"box\">", content, "</div>").toString();
    }
}
