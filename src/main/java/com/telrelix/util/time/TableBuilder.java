package com.telrelix.util.time;

import java.util.Arrays;

/**
 * Builds the marked-up text that the server sends the native client:
 * <pre>
 * &lt;P w=30&gt;...&lt;/P&gt;             the whole table; w only when a width was given
 * &lt;S c=#FFFF00 s=26&gt;text&lt;/S&gt;   a text segment
 * &lt;C s=23&gt;text&lt;/C&gt;            a cell
 * &lt;I n=ui i=35/&gt;              an image: atlas name and image id
 * &lt;R/&gt;  &lt;R h=10/&gt;              the end of a row; a gap of that height
 * </pre>
 * A style is a flag string with one letter per following value, and each letter becomes an
 * attribute of that name (c colour, s size, w and the others as the client reads them); a letter
 * with no value is left out.
 */
public class TableBuilder {
	private final int width;
	private final StringBuilder content = new StringBuilder();

	public TableBuilder() {
		this(0);
	}

	public TableBuilder(int width) {
		this.width = width;
	}

	static String mark(String tag, String text, String flags, Object... values) {
		StringBuilder sb = new StringBuilder("<").append(tag);
		for (int i = 0; flags != null && i < flags.length() && i < values.length; i++) {
			sb.append(' ').append(flags.charAt(i)).append('=').append(values[i]);
		}
		return sb.append('>').append(text).append("</").append(tag).append('>').toString();
	}

	private TableBuilder put(String tag, String text, String flags, Object... values) {
		content.append(mark(tag, text, flags, values));
		return this;
	}

	/** style: the flag string, then its values; no style (or null) gives plain text. */
	public TableBuilder append(String text, Object... style) {
		if (style == null || style.length == 0) {
			return put("S", text, null);
		}
		return put("S", text, (String) style[0], Arrays.copyOfRange(style, 1, style.length));
	}

	public TableBuilder add(String text, Object... style) {
		return append(text, style);
	}

	public TableBuilder appendFormatted(String text, Object... style) {
		return append(text, style);
	}

	public TableBuilder appendStyled(String text, String flags, Object... values) {
		return put("S", text, flags, values);
	}

	public TableBuilder addStyled(String text, String flags, Object value) {
		return put("S", text, flags, value);
	}

	public TableBuilder addText(String text) {
		return put("S", text, null);
	}

	public TableBuilder format(String text, Object flags) {
		return put("S", text, (String) flags);
	}

	public TableBuilder build(String text) {
		return put("S", text, null);
	}

	public TableBuilder build(String text, Object flags) {
		return put("S", text, (String) flags);
	}

	public TableBuilder addCell(String text, String flags, Object... values) {
		return put("C", text, flags, values);
	}

	public TableBuilder addDetailCell(String text, String flags, int value) {
		return put("C", text, flags, value);
	}

	public TableBuilder addStyledCell(String text, String flags, int value, Object value2) {
		return put("C", text, flags, value, value2);
	}

	public TableBuilder addImage(String name, int id) {
		content.append("<I n=").append(name).append(" i=").append(id).append("/>");
		return this;
	}

	public TableBuilder addSpacer(int height) {
		content.append("<R h=").append(height).append("/>");
		return this;
	}

	public TableBuilder newLine() {
		content.append("<R/>");
		return this;
	}

	public TableBuilder newRow() {
		return newLine();
	}

	public TableBuilder endRow() {
		return newLine();
	}

	/** Replaces everything added so far with this plain text. */
	public void setContent(String text) {
		content.setLength(0);
		put("S", text, null);
	}

	public String build() {
		return toString();
	}

	@Override
	public String toString() {
		return "<P" + (width > 0 ? " w=" + width : "") + ">" + content + "</P>";
	}
}
