package com.alberio.framework.app.down.html;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tags Html.fromHtml leaves to the caller: tables and their rows break lines, cells are spaced.
 */
public class MyTagHandler implements Html.TagHandler {

	public MyTagHandler(Context context) {
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("tr") || tag.equalsIgnoreCase("table")) {
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append('\n');
			}
		} else if (tag.equalsIgnoreCase("td") && !opening) {
			output.append(' ');
		}
	}
}
