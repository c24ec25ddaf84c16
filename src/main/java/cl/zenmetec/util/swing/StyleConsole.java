/*
 * Styled console contract implemented by DefaultStyleConsole: it prints text with an optional
 * style key and toggles timestamps and newest-first order.
 */
package cl.zenmetec.util.swing;

import java.text.DateFormat;

public interface StyleConsole {
    void print(String msg);
    void print(String msg, StyleAttribute attr);

    boolean isShowTime();
    void setShowTime(boolean showTime);
    void setDateFormat(DateFormat format);
    boolean isReverse();
    void setReverse(boolean reverse);
}
