/*
 * Wraps an HTML fragment in a full page with a fixed justified body style, and limits image widths
 * to fit a WebView. processImage calls normalize first, parses the page with Jsoup, rewrites the
 * width attribute of each img and returns the whole document serialized.
 */
package com.dallelio.android.core.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.dallelio.commons.StringUtils;

import java.text.MessageFormat;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtils {

    /**
     * MessageFormat fills in {0} font size, {1} line height and {2} body. The CSS braces are
     * wrapped in single quotes so they are printed literally and not read as placeholders.
     */
    private final static String CONTENT_TEMPLATE =
            "<html><head><style type=\"text/css\">"
            + "\n"
            + "body '{'text-align:justify; font-size: {0}px; line-height: {1}px; color: #666666 '}'"
            + "\n"
            + "</style></head>"
            + "<body>{2}</body></html>";

    public static String normalize(String content) {
        String txtSize = "16";
        String lineheight = "26";
        return MessageFormat.format(CONTENT_TEMPLATE, txtSize, lineheight, content);
    }

    public static String processImage(Activity activity,
                                      WebView webView,
                                      String content) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The view's pixel width is converted to density-independent units, minus a margin of 10.
        // For example, a 1080 px view at density 3.0 gives 360 - 10 = 350.
        int maxImageWidth = (int) (webView.getWidth() / dm.density) - 10;
        content = normalize(content);
        Document doc = Jsoup.parse(content);
        Elements imgElements = doc.select("img");
        for (Element imgElement : imgElements) {
            String imgWidth = imgElement.attr("width");
            // Widths at or above the limit are lowered to it, and images without a width get it. A
            // width that is not a plain integer, such as "100%", gets it too.
            if (StringUtils.isNotBlank(imgWidth)) {
                int imgWidthInt;
                try {
                    imgWidthInt = Integer.parseInt(imgWidth);
                } catch (NumberFormatException e) {
                    imgWidthInt = maxImageWidth;
                }
                if (imgWidthInt >= maxImageWidth) {
                    imgElement.attr("width", Integer.toString(maxImageWidth));
                }
            } else {
                imgElement.attr("width", Integer.toString(maxImageWidth));
            }
        }
        return doc.outerHtml();
    }

}
