/*
 * Declares one callback that an implementer uses to refresh its toolbars.
 */
package cn.cf.shop_ele.ui.activities;

public interface IToolbarsContainer {
    public void refreshToolbars();
}
