/*
 * One step of a vertical top-up progress list, with no constructor, so every field is set in code.
 * Each step draws its own half of the connector: the line above and the line below can each be
 * hidden, and when shown they are drawn as reached or not. Neighbouring steps must agree for the
 * line to look continuous.
 */
package cn.cyrenia.mcd.vo.person;

/**
 * 充值进度中的一步：标题、说明、是否已到，以及上下连线的显示与颜色
 */
public class WalletPayShowResultVo {

    public String title;
    public String remark;
    public boolean select;
    /**
     * For example, with three steps where the second is current: the first step hides its top line
     * and the third hides its bottom line. The first step's bottomLineSelect and the second step's
     * topLineSelect are true, while the second step's bottom flag and the third step's top flag
     * are false.
     */
    public boolean showTopLine;
    public boolean topLineSelect;
    public boolean showBottomLine;
    public boolean bottomLineSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowTopLine() {
        return showTopLine;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public boolean isTopLineSelect() {
        return topLineSelect;
    }

    public void setTopLineSelect(boolean topLineSelect) {
        this.topLineSelect = topLineSelect;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public boolean isBottomLineSelect() {
        return bottomLineSelect;
    }

    public void setBottomLineSelect(boolean bottomLineSelect) {
        this.bottomLineSelect = bottomLineSelect;
    }
}
