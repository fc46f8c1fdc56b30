/*
 * Turns short text formulas into pixel sizes and ConstraintLayout constraints. size converts an
 * expression such as "10dp+50w" into pixels by splitting it on plus signs and summing terms that
 * singleSize converts against screen metrics. x and y rewrite a bare centre keyword for their
 * axis, then pass the formula to xy. xy either treats the whole formula as a margin from the
 * parent's left or top edge, or reads a rule word, an optional margin and an optional target view
 * id, and adds the matching connect calls to the given ConstraintSet.
 */
package com.solbelio.dui.assistant;

import android.content.Context;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.view.View;

import com.solbelio.dui.core.DUI;
import com.solbelio.dui.utils.ScreenUitls;
import com.solbelio.dui.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SizeFormula {
    private static Map<String,Integer> singleSizeCache=new HashMap<>();

    /**
     * Case-insensitive substring test, so any formula containing a direction word counts as a
     * rule. For example, "right|8dp" matches, while "16dp" does not and is then treated as a plain
     * margin. "centerx" and "centery" come from the rewrite that x and y apply to "center".
     */
    private static boolean containsRule(String szFormula) {
        String szLogic = szFormula.toLowerCase();
        if (szLogic.contains("toleft")) {
            return true;
        }

        if (szLogic.contains("alignleft")) {
            return true;
        }

        if (szLogic.contains("left")) {
            return true;
        }

        if (szLogic.contains("centerx")) {
            return true;
        }

        if (szLogic.contains("alignright")) {
            return true;
        }

        if (szLogic.contains("toright")) {
            return true;
        }

        if (szLogic.contains("right")) {
            return true;
        }

        if (szLogic.contains("totop")) {
            return true;
        }

        if (szLogic.contains("aligntop")) {
            return true;
        }

        if (szLogic.contains("top")) {
            return true;
        }

        if (szLogic.contains("centery")) {
            return true;
        }

        if (szLogic.contains("aliginbottom")) {
            return true;
        }

        if (szLogic.contains("bottom")) {
            return true;
        }

        if (szLogic.contains("tobottom")) {
            return true;
        }

        return false;
    }

    /**
     * Converts one lowercased term, choosing the unit by exact keyword first and then by suffix.
     * The order of the checks matters because the suffix tests overlap.
     */
    private static int singleSize(Context context, String szFormula) {
        if(TextUtils.isEmpty(szFormula)) {
            return 0;
        }

        int iSize = 0;
        String szLogic = szFormula.toLowerCase();

        // "wc" and "mp" must match exactly and are checked before the suffix tests, which would
        // otherwise try to parse them as numbers.
        if (szLogic.equals("wc")){
            iSize = ConstraintSet.WRAP_CONTENT;
        } else if (szLogic.equals("mp")) {
            iSize = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (szLogic.endsWith("w")) {
            double dWidthRatio = Double.parseDouble(szLogic.replace("w", ""));
            int iScreenWidth = ScreenUitls.getWidthPx(context);
            double dDoulbe = iScreenWidth * dWidthRatio/100;
            iSize = (int)dDoulbe;
        } else if (szLogic.equals("kh")) {
            iSize = ScreenUitls.getKeyboardHeight();
        } else if (szLogic.endsWith("h")) {
            double dHeightRatio = Double.parseDouble(szLogic.replace("h", ""));
            int iScreenHeight = ScreenUitls.getHeightPx(context);
            double dDoulbe = iScreenHeight * dHeightRatio/100;
            iSize = (int)dDoulbe;
        } else if (szLogic.endsWith("dp")) {
            double dDp = Float.parseFloat(szLogic.replace("dp", ""));
            iSize = ScreenUitls.dp2px(context, (float) dDp);
        } else if (szLogic.endsWith("sp")) {
            double dSp = Float.parseFloat(szLogic.replace("sp", ""));
            iSize = ScreenUitls.sp2px(context, (float) dSp);
        } else if (szLogic.endsWith("pt")) {
            double dPt = Float.parseFloat(szLogic.replace("pt", ""));
            iSize = ScreenUitls.pt2px(context, (float) dPt);
        } else if (szLogic.endsWith("px")) {
            double dPx = Double.parseDouble(szLogic.replace("px", ""));
            iSize = (int) dPx;
        } else {
            // A bare number is taken as pixels, and unparsable text here is printed and gives 0. A
            // bad number in a suffixed term, such as "xdp", instead throws NumberFormatException
            // out of singleSize.
            try {
                iSize = Integer.parseInt(szLogic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        singleSizeCache.put(szLogic, iSize);
        return iSize;
    }

    /**
     * Null or empty input gives 0, which is also what xy relies on when no margin is written.
     */
    public static int size(Context context, String szFormula) {
        if (TextUtils.isEmpty(szFormula)) {
            return 0;
        }

        // 先取消空格
        String szRealFormula = szFormula.replaceAll(" ", "");

        // 如果有加号
        if (szRealFormula.contains("+")) {
            // "10dp + 50w" becomes "10dp+50w" and then the terms "10dp" and "50w", whose pixel
            // values are added. If any term throws, the whole sum becomes 0.
            int iSize = 0;
            try {
                String[] allSzStrings = szRealFormula.split("\\+");
                for (String sizeStr : allSzStrings) {
                    iSize += singleSize(context, sizeStr);
                }
                return iSize;
            } catch (Exception e) {
                DUI.logInfo("SizeFormula.widthHeight执行+号失败");
                e.printStackTrace();
                return 0;
            }
        } else {
            // With no plus sign, a parse failure in singleSize is not caught here and reaches the
            // caller.
            return singleSize(context, szRealFormula);
        }
    }

    /**
     * "center" is rewritten to "centerx" so the rule parser sees a direction; a formula already
     * containing "centerx" is kept as it is.
     */
    public static void x(ConstraintSet set, View sourceView, String szFormula) {
        // 居中会设置左右靠近父view
        szFormula = szFormula.replaceAll("center(?!x)", "centerx");
        SizeFormula.xy(set, sourceView, szFormula,true);
    }

    /**
     * For example, "center|8dp" becomes "centery|8dp", and isHorizontal false makes a rule-less
     * formula fall back to a top margin.
     */
    public static void y(ConstraintSet set, View sourceView, String szFormula) {
        szFormula = szFormula.replaceAll("center(?!y)", "centery");
        SizeFormula.xy(set, sourceView, szFormula,false);
    }

    // isHorizontal：公式没有写方向时，决定连接父view的左边还是顶部
    public static void xy(ConstraintSet set, View sourceView, String szFormula, boolean isHorizontal) {
        int sourceId = sourceView.getId();

        // 去掉空格
        String szRealFormula = szFormula.replaceAll(" ", "");

        // A formula with no direction word is a margin only. For example, x("16dp") connects the
        // left edge 16dp from the parent's left edge. 0 is the value of ConstraintSet.PARENT_ID.
        if (!containsRule(szRealFormula)) {
            int marginSize = size(sourceView.getContext(), szRealFormula);
            if (isHorizontal) {
                set.connect(sourceId, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, marginSize);
            } else {
                set.connect(sourceId, ConstraintSet.TOP, 0, ConstraintSet.TOP, marginSize);
            }
            return;
        }

        // @view/2131197034|right|20dp
        if (szRealFormula.startsWith("@view/")){
            try {
                String[] allStr = szRealFormula.split("\\|");
                String szLogic = allStr[1];
                String sMargin = allStr[2];
                int iMargin = SizeFormula.size(sourceView.getContext(), sMargin);
                int viewId = StringUtils.string2Int(allStr[0].replace("@view/",""));
                switch (szLogic.toLowerCase()) {
                    // "toleft" places the source beside the target on its left, with the source's
                    // right edge against the target's left edge; "left" and "alignleft" line up
                    // the left edges.
                    case "toleft":
                        set.connect(sourceId, ConstraintSet.RIGHT, viewId, ConstraintSet.LEFT, iMargin);
                        break;
                    case "alignleft":
                    case "left":
                        set.connect(sourceId, ConstraintSet.LEFT, viewId, ConstraintSet.LEFT, iMargin);
                        break;
                    // The centring rules ignore the target view and centre in the parent, with the
                    // same margin on both sides.
                    case "centerx":
                        set.connect(sourceId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, iMargin);
                        set.connect(sourceId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, iMargin);
                        break;
                    case "alignright":
                        set.connect(sourceId, ConstraintSet.RIGHT, viewId, ConstraintSet.RIGHT, iMargin);
                        break;
                    // Unlike "left", a plain "right" places the source beside the target, with its
                    // left edge at the target's right edge; only "alignright" lines up the right
                    // edges.
                    case "toright":
                    case "right":
                        set.connect(sourceId, ConstraintSet.LEFT, viewId, ConstraintSet.RIGHT, iMargin);
                        break;
                    case "totop":
                        set.connect(sourceId, ConstraintSet.BOTTOM, viewId, ConstraintSet.TOP, iMargin);
                        break;
                    case "aligntop":
                    case "top":
                        set.connect(sourceId, ConstraintSet.TOP, viewId, ConstraintSet.TOP, iMargin);
                        break;
                    case "centery":
                        set.connect(sourceId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, iMargin);
                        set.connect(sourceId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, iMargin);
                        break;
                    case "alignbottom":
                        set.connect(sourceId, ConstraintSet.BOTTOM, viewId, ConstraintSet.BOTTOM, iMargin);
                        break;
                    // A plain "bottom" places the source below the target, while "top" lines up
                    // the top edges.
                    case "bottom":
                    case "tobottom":
                        set.connect(sourceId, ConstraintSet.TOP, viewId, ConstraintSet.BOTTOM, iMargin);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Parent form: "rule|margin" or just "rule". For example, "right|16dp" gives the rule
        // "right" and the margin "16dp", and extra parts after the second are ignored.
        String[] allStr = szRealFormula.split("\\|");
        String szLogic;
        String szMargin = null;

        if (allStr.length > 1) {
            szLogic = allStr[0].toLowerCase();
            szMargin = allStr[1];
        } else {
            szLogic = szRealFormula.toLowerCase();
        }

        // With no margin part, szMargin stays null and size returns 0.
        int iMargin = SizeFormula.size(sourceView.getContext(), szMargin);

        // 没有指定view时，都相对父view对齐
        switch (szLogic) {
            // With no target view, the "to" and "align" variants collapse into one case, and each
            // attaches the matching edge to the same edge of the parent.
            case "toleft":
            case "alignleft":
            case "left":
                set.connect(sourceId, ConstraintSet.LEFT, 0, ConstraintSet.LEFT, iMargin);
                break;
            case "centerx":
                set.connect(sourceId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, iMargin);
                set.connect(sourceId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, iMargin);
                break;
            case "alignright":
            case "toright":
            case "right":
                set.connect(sourceId, ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, iMargin);
                break;
            case "totop":
            case "aligntop":
            case "top":
                set.connect(sourceId, ConstraintSet.TOP, 0, ConstraintSet.TOP, iMargin);
                break;
            case "centery":
                set.connect(sourceId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, iMargin);
                set.connect(sourceId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, iMargin);
                break;
            case "alignbottom":
            case "bottom":
            case "tobottom":
                set.connect(sourceId, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, iMargin);
                break;
            // A word that passed containsRule but names no case, such as "leftside", adds no
            // constraint.
            default:
                break;
        }
    }

}
