// Stands in for XRichText (cn.droidlover.xrichtext, not served): a TextView that shows the HTML text it is given.
package cn.droidlover.xrichtext;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class XRichText extends TextView {
    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void text(String html) {
        setText(Html.fromHtml(html));
    }
}
