/*
 * Turns a list of editable option items into list rows, choosing a row layout from each item's
 * value string and writing a row-kind code back onto the item as it goes. A value has the form
 * "TYPE|value", where TYPE may carry extra comma-separated fields and only its first field picks
 * the layout. Callers set edit mode, the display flags and the selector names before the list is
 * drawn. The only write-back from the user is the boolean switch, which stores its new value in
 * the item and reports it through the callback listener.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.SlipButton;
import com.bradaro.guardremote.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEditItemXml;
import com.tech.util.StringUtil;

import java.util.List;

/**
 * edit xml and show
 * 
 * */
public class AdapterSetting extends BaseAdapter {

	/**
	 * Caller's list, held by reference: getView sets each item's type and the switch rewrites
	 * values, so those changes land in the caller's own objects.
	 */
	private List<StructEditItemXml> m_list;
	/**
	 * When false, the next arrow is hidden on rows that would otherwise show it; starts as true.
	 */
	private boolean m_isEditMode = true;// true edit
	private LayoutInflater m_inflater;
	private Context m_Context;
	private CallBackListener m_callBackListener;
	/**
	 * Names shown for TYP rows, indexed by the number after the bar; must be set before any TYP
	 * row is drawn.
	 */
	private String[] m_selectors;
	/**
	 * When true, STR rows use the full-display layout instead of the plain edit row.
	 */
	private boolean m_isDisplayFull = false;
	/**
	 * When true, S32 rows use the number layout; otherwise they fall through to the plain row.
	 */
	private boolean m_isNumberPage = false;

	public AdapterSetting(Context context, List<StructEditItemXml> listData) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		m_list = listData;
		m_isDisplayFull = false;
		m_isNumberPage = false;
	}

	/**
	 * if the system is number page
	 * 
	 * @param flag
	 */
	public void setIsNumberPage(boolean flag) {
		m_isNumberPage = flag;
	}

	public void setContentEditMode(boolean flag) {
		m_isEditMode = flag;
	}

	@Override
	public int getCount() {
		// Read live rather than cached, so changes to the caller's list show on the next layout
		// pass.
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCallBackListener(CallBackListener callBackListener) {
		m_callBackListener = callBackListener;
	}

	public void setSelectors(String[] selectors) {
		m_selectors = selectors;
	}

	/**
	 * if display content full
	 * 
	 * @param flag
	 */
	public void setTextDisplayFull(boolean flag) {
		m_isDisplayFull = flag;
	}

	/**
	 * convertView is ignored, so every call inflates a new row and sets the item's type again.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// No value at all gives a plain row with the option name only and no content text.
		if (m_list.get(position).getXmlVal() == null) {
			m_list.get(position).setType(1);// simple text
			itemView = m_inflater.inflate(R.layout.item_ma_simple_edit, null);
			TextView tvOption = (TextView) itemView.findViewById(R.id.tv_title);
			ImageView iVNext = (ImageView) itemView.findViewById(R.id.iv_next);
			if (!m_isEditMode) {
				iVNext.setVisibility(View.INVISIBLE);
			}
			tvOption.setText(m_list.get(position).getXmlOptionName());
		} else {
			String strData = m_list.get(position).getXmlVal();
			// Splits on the literal bar, e.g. "BOL|T" gives {"BOL", "T"}; Java drops trailing
			// empty strings, so "STR|" gives one part and its row shows no content.
			String[] arrayPara = strData.split("\\|");
			// Three or more parts, e.g. "A|B|C", fall back to a title-only plain row.
			if (arrayPara.length != 2 && arrayPara.length != 1) {
				m_list.get(position).setType(1);// simple text
				itemView = m_inflater.inflate(R.layout.item_ma_simple_edit,
						null);
				TextView tvOption = (TextView) itemView
						.findViewById(R.id.tv_title);
				tvOption.setText(m_list.get(position).getXmlOptionName());
				ImageView iVNext = (ImageView) itemView
						.findViewById(R.id.iv_next);
				if (!m_isEditMode) {
					iVNext.setVisibility(View.INVISIBLE);
				}
			} else {
				// Only the first comma field picks the branch: "TYP,extra|2" yields strType "TYP".
				String strType = arrayPara[0].split(",")[0];
				if (strType.equals("MAC")) {
					// mac address
					m_list.get(position).setType(1);// simple text
					itemView = m_inflater.inflate(R.layout.item_ma_simple_edit,
							null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					ImageView iVNext = (ImageView) itemView
							.findViewById(R.id.iv_next);
					if (!m_isEditMode) {
						iVNext.setVisibility(View.INVISIBLE);
					}
					tvOption.setText(m_list.get(position).getXmlOptionName());
					// With one part there is no value, so the content keeps the layout's default
					// text.
					if (arrayPara.length == 2) {
						tvData.setText(arrayPara[1]);
					}
				} else if (strType.equals("BOL")) {
					// boolean
					m_list.get(position).setType(2);// bool
					itemView = m_inflater.inflate(
							R.layout.item_ma_enable_slide, null);
					TextView tvTitle = (TextView) itemView
							.findViewById(R.id.tv_item_title);
					tvTitle.setText(m_list.get(position).getXmlOptionName());
					SlipButton slipBtn = (SlipButton) itemView
							.findViewById(R.id.sbtn_zone_bypass);
					if (arrayPara.length == 2) {
						// Only the exact string "T" means on; any other value is off, and with one
						// part the switch keeps its layout default.
						if (arrayPara[1].equals("T")) {
							slipBtn.setCheck(true);
						} else {
							slipBtn.setCheck(false);
						}
					}
					// The position goes into the tag so the listener can tell which item to update
					// from the view that fired.
					slipBtn.setTag(position);
					slipBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
						@Override
						public void OnChanged(View view, boolean CheckState) {
							int pos = (Integer) view.getTag();
							// The stored value becomes exactly "BOL|T" or "BOL|F", dropping any
							// extra comma fields the type token had.
							m_list.get(pos).setXmlVal(CheckState ? "BOL|T" : "BOL|F");
							if (CheckState) {
								// The listener is optional; without one the toggle is still stored
								// in the item but not reported. When set, it gets tag 0, the
								// position and the new string.
								if (m_callBackListener != null) {
									m_callBackListener.onVideoCallBack(0, pos,
											"BOL|T");// tag,flag ,data
								}
							} else {
								if (m_callBackListener != null) {
									m_callBackListener.onVideoCallBack(0, pos,
											"BOL|F");// tag,flag ,data
								}
							}
						}
					});
				} else if (strType.equals("NEA")) {
					// read only, no next arrow
					m_list.get(position).setType(7);
					// NEA rows (type 7) always hide the arrow, whatever the edit mode.
					itemView = m_inflater.inflate(R.layout.item_ma_simple_edit,
							null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					tvOption.setText(m_list.get(position).getXmlOptionName());
					if (arrayPara.length == 2) {
						tvData.setText(arrayPara[1]);
					}
					ImageView iVNext = (ImageView) itemView
							.findViewById(R.id.iv_next);
					iVNext.setVisibility(View.INVISIBLE);
				} else if (strType.equals("PWD")) {
					// pwd
					m_list.get(position).setType(1);// simple text
					itemView = m_inflater.inflate(R.layout.item_ma_simple_edit,
							null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					ImageView iVNext = (ImageView) itemView
							.findViewById(R.id.iv_next);
					if (!m_isEditMode) {
						iVNext.setVisibility(View.INVISIBLE);
					}
					tvOption.setText(m_list.get(position).getXmlOptionName());
					if (arrayPara.length == 2) {
						tvData.setText(arrayPara[1]);
					}
					// The password input type makes the TextView mask the shown value.
					tvData.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (strType.equals("TYP")) {
					// type
					m_list.get(position).setType(3);// spinner dialog
					itemView = m_inflater.inflate(R.layout.item_ma_simple_edit,
							null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					ImageView iVNext = (ImageView) itemView
							.findViewById(R.id.iv_next);
					if (!m_isEditMode) {
						iVNext.setVisibility(View.INVISIBLE);
					}
					tvOption.setText(m_list.get(position).getXmlOptionName());
					// A missing or non-numeric value falls back to index 0, so "TYP" and "TYP|x"
					// both select the first name.
					int index = 0;
					try {
						if (arrayPara.length == 2) {
							index = Integer.parseInt(arrayPara[1]);
						}
					} catch (NumberFormatException e) {
						index = 0;
					}

					// Example: "TYP|2" with three names shows the third and records selPosition 2;
					// an index at or past the end leaves the content empty and selPosition
					// unchanged.
					if (index < m_selectors.length) {
						tvData.setText(m_selectors[index]);
						m_list.get(position).setSelPosition(index);
					}
				} else if (strType.equals("DAT")) {
					// time
					m_list.get(position).setType(15);
					// DAT rows (type 15) use the full-display layout with no arrow and show the
					// value after StringUtil.formatDateTime.
					itemView = m_inflater.inflate(
							R.layout.item_simple_text_full_display, null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					tvOption.setText(m_list.get(position).getXmlOptionName());
					if (arrayPara.length == 2) {
						// set time
						String strTime = StringUtil
								.formatDateTime(arrayPara[1]);
						tvData.setText(strTime);
					}
				} else if (strType.equals("S32") && m_isNumberPage) {
					// number
					m_list.get(position).setType(1);// simple text
					// Reached only when number-page mode is on; otherwise S32 takes the final
					// plain branch.
					itemView = m_inflater.inflate(
							R.layout.item_ma_simple_edit_number, null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					ImageView iVNext = (ImageView) itemView
							.findViewById(R.id.iv_next);
					if (!m_isEditMode) {
						iVNext.setVisibility(View.INVISIBLE);
					}
					tvOption.setText(m_list.get(position).getXmlOptionName());
					if (arrayPara.length == 2) {
						tvData.setText(arrayPara[1]);
					}
				} else if (strType.equals("STR") && m_isDisplayFull) {
					// string
					m_list.get(position).setType(1);// simple text
					// Reached only when full display is on; otherwise STR takes the final plain
					// branch.
					itemView = m_inflater.inflate(
							R.layout.item_simple_text_full_display, null);
					TextView tvTitle = (TextView) itemView
							.findViewById(R.id.tv_title);
					tvTitle.setText(m_list.get(position).getXmlOptionName());
					TextView tvContent = (TextView) itemView
							.findViewById(R.id.tv_content);
					if (arrayPara.length == 2) {
						tvContent.setText(arrayPara[1]);
					}
				} else {
					// Any other type, and S32 or STR with their flags off, gets the plain row with
					// the raw value.
					m_list.get(position).setType(1);// simple text
					itemView = m_inflater.inflate(R.layout.item_ma_simple_edit,
							null);
					TextView tvOption = (TextView) itemView
							.findViewById(R.id.tv_title);
					TextView tvData = (TextView) itemView
							.findViewById(R.id.tv_content);
					ImageView iVNext = (ImageView) itemView
							.findViewById(R.id.iv_next);
					if (!m_isEditMode) {
						iVNext.setVisibility(View.INVISIBLE);
					}
					tvOption.setText(m_list.get(position).getXmlOptionName());
					if (arrayPara.length == 2) {
						tvData.setText(arrayPara[1]);
					}
				}
			}
		}

		return itemView;
	}
}
