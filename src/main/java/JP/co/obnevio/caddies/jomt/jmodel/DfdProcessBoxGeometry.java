/*
 * Sizes the DFD process box drawn for a SubactivityStatePresentation. The ID, name and operator
 * texts are fitted into top, middle and bottom rectangles placed around the origin, and the result
 * is the diameter of a circle enclosing them. computeLayout reads the font, texts and visibility
 * flags from the presentation and skips the work when they match the cached last* copies.
 * Otherwise it estimates line counts, lets createBoxes pick a stacked style 0 or one of the chain
 * styles 1 to 5 plus an optional stacked alternative, then positions the boxes and derives offset
 * and diameter. Box sizes come from createTextBox, which wraps text by byte count through wrapText
 * and splitByBytes and measures it with TextMetrics. The getters scale the boxes to a larger outer
 * diameter and translate them, so computeLayout must have run for the current text first; the
 * constructor runs it once.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DFD用のプロセスボックス(UML上はSubactivityStateに該当するもの)のサイズを計算するクラス。
 */
public class DfdProcessBoxGeometry {

    /** 3つのボックスを囲む円の直径。 */
    private double diameter = 0;

    /** shapeの周囲に残す余白。 */
    public static double margin = 12;

    /** 上部ボックス */
    private Rectangle2D.Double topBox = null;

    /** 中央ボックス */
    private Rectangle2D.Double middleBox = null;

    /** 下部ボックス */
    private Rectangle2D.Double bottomBox = null;

    /** 代替レイアウトの上部ボックス */
    private Rectangle2D.Double altTopBox = null;

    /** 代替レイアウトの中央ボックス */
    private Rectangle2D.Double altMiddleBox = null;

    /** 代替レイアウトの下部ボックス */
    private Rectangle2D.Double altBottomBox = null;    
    
    /** ボックス間の隙間 */
    private double offset = 0;

    /** レイアウトのスタイル（0は普通、1～5は鎖） */
    private int style = 0;

    /** プレゼンテーションクラス */
    private SubactivityStatePresentation presentation = null;
    
    /** フォント */
    private Font font = null;
    
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(DfdProcessBoxGeometry.class);
    
    /**
     * These six fields hold the inputs of the latest computeLayout that went on to recompute;
     * updateCache compares fresh inputs with them and storeCache replaces them.
     */
    private Font lastFont = null;
    
    private String lastId = null;
    
    private String lastName = null;

    private String lastOperator = null;
    
    private boolean lastIdVisible = false;
    
    private boolean lastOperatorVisible = false; 
    
    /**
     * コンストラクタ。
     * @param presentation プレゼンテーション情報
     */
    public DfdProcessBoxGeometry(SubactivityStatePresentation presentation){
        // The presentation is kept so each later computeLayout call can re-read font, texts and
        // flags from it.
        this.presentation = presentation;
        // Laying out at once sets diameter and all three boxes, so the getters work right after
        // construction.
        computeLayout();
    }

    /**
     * インスタンスに持っているキャッシュに新しい値をセットするかどうか判断する。
     * どれかが異なっていないと新しい値をセットしない。
     * 値が更新された場合はtrue、更新されずにサイズ再計算がキャンセルされた場合はfalseを返す。
     * @return boolean
     */
    private boolean updateCache(Font font, String id, String name, String operator, boolean idVisible, boolean operatorVisible) {
        //インスタンス変数の内容にnullや0が含まれている場合は無条件に更新
        if(diameter == 0 ||
                topBox == null ||
                middleBox == null ||
                bottomBox == null) {
            // On the constructor's call diameter is still 0, so this branch always runs then.
            storeCache(font, id, name, operator, idVisible, operatorVisible);
            return true;
        }

        //キャッシュにnullがあると比較できないため、無条件に更新
        if(lastFont == null ||
                lastId == null ||
                lastName == null ||
                lastOperator == null){
            // A null id or operator is stored as null, so a box with such a value recomputes on
            // every call.
            storeCache(font, id, name, operator, idVisible, operatorVisible);
            return true;
        }

        //キャッシュのFont, String が更新されていない場合は再計算しない
        if(lastFont.equals(font) &&
                lastId.equals(id) &&
                lastName.equals(name) &&
                lastOperator.equals(operator) &&
                (lastIdVisible == idVisible) &&
                (lastOperatorVisible == operatorVisible)){
            // Returning false makes computeLayout stop before touching style, offset, diameter or
            // any box, so the previous geometry stays in force.
            return false;
        }

        // Any single difference, for example only idVisible flipping, refreshes the cache and
        // triggers a recompute.
        storeCache(font, id, name, operator, idVisible, operatorVisible);
        return true;
    }

    /**
     * 呼び出された時点で保持している値を後から比較できるよう格納する。
     */
    private void storeCache(Font font, String id, String name, String operator, boolean idVisible, boolean operatorVisible) {
        // computeLayout has just set this.font from the same getFont call that produced the font
        // argument, so both refer to the same object here.
        lastFont = this.font;
        lastId = null;
        // updateCache compares with equals, so content matters; a null id stays null.
        lastId = (id == null) ? null : new String(id);
        lastName = null;
        // new String(name) requires a non-null name.
        lastName = new String(name);
        lastOperator = null;
        lastOperator = (operator == null) ? null : new String(operator);
        this.lastIdVisible = idVisible;
        this.lastOperatorVisible = operatorVisible;
    }

    /**
     * レイアウトを計算する。 擬似的なGridLayout。 １辺の長さを決める。
     */
    public void computeLayout() {
        // The field is refreshed before the cache check so that storeCache, which reads this.font,
        // records the current font.
        font = presentation.getFont();

        //レイアウトを再計算するかどうか判断するのに使う値を取得
        String id = presentation.getDfdProcessBoxID();
        String name = presentation.getName();
        String operator = presentation.getDfdProcessBoxOperator();
        boolean idVisible = presentation.getIdVisibility();
        boolean operatorVisible = presentation.isOperatorVisible();

        //再計算が必要かどうか判断する
        if(!updateCache(font, id, name, operator, idVisible, operatorVisible)){
            //キャッシュを更新しなかった場合は再計算不要
            return;
        }

        // NullPointerExceptionになってしまうので、nullのときはスペースを設定
        if ((id == null) || (id.length() == 0)) {
            // The blank substitute is applied after the cache check, so the cache keeps the
            // original value while measurement always has at least one character.
            id = " ";
        }
        // countLines counts line breaks through split, which drops trailing empty pieces: "A\nB"
        // gives 1, "A\n" gives 0. p1 is the estimate from estimateLineCount with no extra
        // per-character spacing.
        int n1 = countLines(id);
        int p1 = estimateLineCount(id, font, 0, n1);

        // The name is measured as given, with no blank substitute.
        int k1 = countLines(name);
        int p2 = estimateLineCount(name, font, 0, k1);

        if ((operator == null) || (operator.length() == 0)) {
            operator = " ";
        }
        int n3 = countLines(operator);
        int p3 = estimateLineCount(operator, font, 0, n3);

        // createBoxes then sets 1 to 5 for a chain or 0 for the stacked layout.
        style = 0;
        createBoxes(presentation, id, n1, p1, name, k1, p2, operator, n3, p3);
        logger.debug("DFDProcessDeMarco:Style={}", style);
        logger.debug("p1={} p2={} p3={}", p1, p2, p3);
        logger.debug("k1={} k2={} k3={}", n1, k1, n3);
        
        if (style == 0) {
            //style:普通

            // 高さと幅を求める
            double height = topBox.height + middleBox.height + bottomBox.height;
            double width = Math.max(Math.max(topBox.width, middleBox.width), bottomBox.width);
            logger.debug("width={}",width);
            logger.debug("height={}",height);
            // When the stack is lower than it is wide, offset takes half the missing height and
            // the bounding rectangle becomes a square of side width: widths 60 and heights 10, 20,
            // 10 give height 40, offset 10 and height 60.
            if (height < width) {
                // 高さが幅より小さい場合のoffset計算
                offset = (width - height) / 2;
                height = width;
            } else {
                offset = 0;
            }
            // The diameter is the diagonal of that rectangle, so a circle of it centered on the
            // origin encloses the boxes; in the example sqrt(60² + 60²) ≈ 84.9.
            diameter = Math.sqrt(width * width + height * height);
            // 左上に座標を置く
            double hh = height / 2;
            // Boxes are centered on x = 0 and first laid from the top of the squared rectangle
            // with a full offset between them; in the example their tops are −30, −10 and 20.
            topBox.x = (0 - (topBox.width / 2));
            topBox.y = (0 - hh);
            middleBox.x = (0 - (middleBox.width / 2));
            middleBox.y = topBox.y + topBox.height + offset;
            bottomBox.x = (0 - (bottomBox.width / 2));
            bottomBox.y = middleBox.y + middleBox.height + offset;

            // 中心に移動
            topBox.y += offset / 2;
            bottomBox.y -= offset / 2;

            logger.debug("offset={}", offset);
            logger.debug("box1:width={},height={},locate:[x={},y={}]", topBox.width, topBox.height,
                    topBox.x, topBox.y);
            logger.debug("box2:width={},height={},locate:[x={},y={}]", middleBox.width,
                    middleBox.height, middleBox.x, middleBox.y);
            logger.debug("box3:width={},height={},locate:[x={},y={}]", bottomBox.width,
                    bottomBox.height, bottomBox.x, bottomBox.y);
            logger.debug("diameter={} ", diameter);

        } else {// style=1,2,3,4,5 鎖
            // 辺の長さを求める。
            double chordBoxWidth = Math.max(topBox.width, bottomBox.width); 
            double chordBoxHeight = Math.max(topBox.height, bottomBox.height); 
            logger.debug("chordBoxSize={},{}",chordBoxWidth, chordBoxHeight);

            // AC is the chain's height with no extra gap and AD the diagonal of a chordBoxWidth by
            // AC rectangle; BC is the middle box's own diagonal, and the larger of the two becomes
            // the diameter.
            double AC = chordBoxHeight * 2 + middleBox.height;
            double AD = Math.sqrt(AC * AC + chordBoxWidth * chordBoxWidth);
            double BC = Math.sqrt(middleBox.width * middleBox.width + middleBox.height * middleBox.height);
            logger.debug("AD={}",AD);
            logger.debug("BC={}",BC);
            
            // For example, outer boxes of 40 × 10 and a 60 × 20 middle give AC = 40, AD ≈ 56.6 and
            // BC ≈ 63.2, so the wide middle box sets the diameter.
            if (AD >= BC) { // （MiddleBoxが痩せている場合）ABCの直角三角形から外接する場合
                offset = 0;
                diameter = AD;
            } else { // MiddleBoxが太っている場合
                // offset計算。
                offset = (-2 * AC + Math.sqrt(4 * (BC * BC - chordBoxWidth * chordBoxWidth))) / 4;
                // The offset formula reduces to (sqrt(BC² − chordBoxWidth²) − AC) / 2; in the
                // example (sqrt(4000 − 1600) − 40) / 2 ≈ 4.5, which spreads the top and bottom
                // boxes away from the middle one.
                diameter = BC;
                logger.debug("recalcAD={}",AD);
            }

            // diameterを作った一番大きい矩形から左上に座標を置く
            middleBox.x = (0 - (middleBox.width / 2));
            middleBox.y = (0 - (middleBox.height / 2));
            topBox.x = (0 - (topBox.width / 2));
            topBox.y = (0 - (middleBox.height / 2)) - (offset / 2) - chordBoxHeight;
            bottomBox.x = (0 - (bottomBox.width / 2));
            bottomBox.y = (0 + (middleBox.height / 2)) + (offset / 2) + chordBoxHeight - bottomBox.height;

            logger.debug("offset={}", offset);
            logger.debug("box1:width={},height={},locate:[x={},y={}]",topBox.width,
                        topBox.height,topBox.x,topBox.y);
            logger.debug("box2:width={},height={},locate:[x={},y={}]",middleBox.width,
                        middleBox.height,middleBox.x,middleBox.y);
            logger.debug("box3:width={},height={},locate:[x={},y={}]",bottomBox.width,
                        bottomBox.height,bottomBox.x,bottomBox.y);
        }
        
        // An alternative exists only when createBoxes saw the ID or the operator hidden. It is a
        // plain stack with offset 0 and replaces the chosen layout only if its diagonal is
        // strictly smaller; style keeps the value createBoxes set.
        if(altMiddleBox != null){
            
            // 代替レイアウトの高さと幅を求める
            double height = altTopBox.height + altMiddleBox.height + altBottomBox.height;
            double width = Math.max(Math.max(altTopBox.width, altMiddleBox.width), altBottomBox.width);
            double tmpOffset = 0; 
            double altDiameter = Math.sqrt(width * width + height * height);
            // For example, alternative boxes of 40 × 1, 50 × 30 and 40 × 1 give sqrt(50² + 32²) ≈
            // 59.4, which beats a chain diameter of 63.2.
            if(altDiameter < diameter){
                offset = tmpOffset;
                diameter = altDiameter;
                // The alternative rectangles themselves become the current boxes and are
                // positioned as in style 0 with no gap, each directly below the previous one.
                topBox = altTopBox;
                middleBox = altMiddleBox;
                bottomBox = altBottomBox;
                // 左上に座標を置く
                double hh = height / 2;
                topBox.x = (0 - (topBox.width / 2));
                topBox.y = (0 - hh);
                middleBox.x = (0 - (middleBox.width / 2));
                middleBox.y = topBox.y + topBox.height + offset;
                bottomBox.x = (0 - (bottomBox.width / 2));
                bottomBox.y = middleBox.y + middleBox.height + offset;

                // 中心に移動
                topBox.y += offset / 2;
                bottomBox.y -= offset / 2;
            }

        }
        logger.debug("diameter=" + diameter);

    }

    /**
     * 内蔵ボックスの作成。
     * @param presentation プレゼンテーション情報
     * @param id1 IDの文字列情報
     * @param n1 IDの文字列に対する改行数
     * @param p1 IDの文字列に対するestimateLineCountの結果
     * @param name1 Nameの文字列情報
     * @param k1 Nameの文字列に対する改行数
     * @param p2 Nameの文字列に対するestimateLineCountの結果
     * @param operator 処理名称
     * @param n3 処理名称の文字列に対する改行数
     * @param p3 処理名称の文字列に対するestimateLineCountの結果
     */
    private void createBoxes(
            SubactivityStatePresentation presentation,
            String id1, int n1, int p1,
            String name1, int k1, int p2,
            String operator, int n3, int p3) {
        // An UnsupportedEncodingException from text measurement is logged and not rethrown, so
        // computeLayout continues with whatever boxes were assigned before it occurred.
        try {

            Font font = presentation.getFont();
            // Clearing the alternatives first stops one from an earlier call from surviving once
            // both ID and operator are visible again.
            altTopBox = null;
            altMiddleBox = null;
            altBottomBox = null;

            // Both hidden, so only the name is shown. i = floor(sqrt(p2)) aims at roughly square
            // text: p2 = 10 gives i = 3, so the name is wrapped toward 3 lines with c1 = 4
            // limiting how narrow lines may get, and both outer slots get empty boxes.
            if(!presentation.getIdVisibility() && !presentation.isOperatorVisible()){
                int i = (int)Math.sqrt(p2);
                //1行目は省略
                altTopBox = createEmptyBox();
                //2 中央ボックスNAME作製
                altMiddleBox = createTextBox(name1, font, p2, i + 1, i);
                //3 下部ボックス 
                altBottomBox = createEmptyBox();
                
            }else if (!presentation.getIdVisibility()) {
                //中央と下部のみ
                int i = (int)Math.sqrt(p2);
                // Operator shown, ID hidden. With p2 = 25, i is 5, so an operator estimated below
                // 3 lines gets a one-line box under a 5-line name; otherwise the two are sized
                // together below.
                if (p3 < (i - 2)) {
                   //1行目は省略 
                   altTopBox = createEmptyBox();
                   //2 中央の大きめ部分NAME
                   altMiddleBox = createTextBox(name1, font, p2, i, i);
                   //3 下部ボックス operatorの作成
                   altBottomBox = createTextBox(operator, font, p3, 1, 1);
                } else {
                    //非常に特殊なケースだがOperatorのせいで頭打ちの場合
                    //したがってこのケースではOperatorは2行以上出力される可能性がある
                    int k = (int)(Math.sqrt(p2 + p3) + 0.5);
                    //計算値に2を足す。＜ーー安全係数
                    int z1 = k + 2;
                    // k is sqrt(p2 + p3) rounded. For p2 = 9 and p3 = 7, k = 4 and z1 = 6. The
                    // name's target is 6 × 9 / 16 = 3 by integer division, then (int) 2.5 = 2
                    // lines. The operator box gets z1 as its base count, z2 = 4 as c1 and 6 × 7 /
                    // 16 = 2 target lines.
                    int z2 = k;

                    //中央部分NAME（大きめ）作成
                    altMiddleBox = createTextBox(name1, font, p2, z1, (int)(z1 * p2 / (p2 + p3) - 0.5));
                    //1行目は空ボックス
                    altTopBox = createEmptyBox();
                    //下部の大きめ部分operatorの作成
                    altBottomBox = createTextBox(operator, font, z1, z2, z1 * p3 / (p2 + p3));
                }
                
            }else if (!presentation.isOperatorVisible()){
                //上部と中央のみ
                int i = (int)Math.sqrt(p2);
                // ID shown, operator hidden; this mirrors the branch above, with the ID in the top
                // slot and the bottom slot empty. The ID gets a one-line box only when p1 is below
                // i − 2.
                if (p1 < (i - 2)) {
                //パターンB 出力先を１行目ボックスとして作成
                   //1 出力先のボックスを作成
                    altTopBox = createTextBox(id1, font, p1, 1, 1);
                    //2 中央はNAME作製
                    altMiddleBox = createTextBox(name1, font, p2, i, i);
                    //3 下部ボックスを作成
                    altBottomBox = createEmptyBox();
                    
                } else {
                    //パターンC 出力先を大きめボックスして作成
                    int k = (int)(Math.sqrt(p1 + p2) + 0.5);
                    //計算値に2を足す。＜ーー安全係数
                    int z1 = k + 2;
                    // This is the same proportional split as in the operator case, with p1 in
                    // place of p3: p1 = 7 and p2 = 9 give z1 = 6, a name target of 2 and an ID
                    // target of 6 × 7 / 16 = 2.
                    int z2 = k;

                    //中央部分NAME（大きめ）作成
                    altMiddleBox = createTextBox(name1, font, p2, z1, (int)
                            (z1 * p2 / (p1 + p2) - 0.5));

                    // 出力先のボックス作成
                    altTopBox = createTextBox(id1, font, z1, z2, z1 * p1 / (p1 + p2));
                    //下部空のボックス作製
                    altBottomBox = createEmptyBox();
                }               
            }

            // The first matching test picks the main layout. Chain styles 1 to 4 need the ID and
            // operator free of line breaks and allow at most 0, 1, 2 or 3 name breaks, with the
            // middle box aimed at 1, 2, 3 or 4 lines. Style 5 allows one break in each text and
            // longer ID and operator. Anything else falls back to stacked style 0. For example, p1
            // = 2, p2 = 3 and p3 = 2 with no breaks give style 1 and a name box with c1 = 3 and
            // one target line.
            if(((n1 == 0 && k1 == 0 && n3 == 0)
                    && (p1 > 0 && p2 > 0) && p1 <= 5
                    && p3 <= 5 && p2 <= 7
                    && ((p2 < 6) || p2 - p1 <= 2 || p2 - p3 <= 2))) {
                
                //********************************************
                //パターンA 1~2 3 2~3
                //きれいな鎖ボックスの場合（まず、ID・名称・操作はワンワード表記）
                style = 1;

                // IDの作成
                topBox = createTextBox(id1, font, p1, 1, 1);
                // 名称の作成
                middleBox = createTextBox(name1, font, p2, Math.max(p1, p3) + 1, 1);
                // operatorの作成
                bottomBox = createTextBox(operator, font, p3, 1, 1);

            } else if (n1 == 0 && k1 <= 1 && n3 == 0
                    && (p1 > 0 && p2 > 5) && p1 <= 4
                    && p3 <= 4 && p2 <= 10) {
                //****************************************
                //きれい鎖ボックス形態2（名称は2段）
                style = 2;

                // IDの作成
                topBox = createTextBox(id1, font, p1, 1, 1);
                // 名称の作成
                middleBox = createTextBox(name1, font, 5,
                        Math.max(p1, p3) + 3, 2);
                // operatorの作成
                bottomBox = createTextBox(operator, font, p3, 1, 1);

            } else if (n1 == 0 && k1 <= 2 && n3 == 0
                    && (p1 > 0 && p2 > 10)
                    && p1 <= 3 && p3 <= 3 && p2 <= 15) {
                //****************************************
                // 鎖形態３（名称は3段）
                style = 3;

                // IDの作成
                topBox = createTextBox(id1, font, p1, 1, 1);
                // 名称の作成
                middleBox = createTextBox(name1, font, 5,
                        Math.max(p1, p3) + 3, 3);
                // operatorの作成
                bottomBox = createTextBox(operator, font, p3, 1, 1);

            } else if (n1 == 0 && k1 <= 3 && n3 == 0
                    && (p1 > 0 && p2 > 0)
                    && p1 <= 5
                    && p3 <= 5
                    && p2 <= 28
                    && (p2 > 7 && k1 == 0 || k1 >= 1)) {
                //********************************************
                // 鎖形態４（名称は4段）
                style = 4;

                // IDの作成
                topBox = createTextBox(id1, font, p1, 1, 1);
                // 名称の作成
                middleBox = createTextBox(name1, font, 7, Math.max(p1, p3) + 2, 4);
                // operatorの作成
                bottomBox = createTextBox(operator, font, p3, 1, 1);

            } else if (n1 <= 1 && k1 <= 1 && n3 <= 1
                    && p1 > 0 && p2 > 0
                    && p1 <= 10 && p3 <= 10
                    && p2 <= 14
                    && ((p1 > 5 && n1 == 0) || n1 == 1 || (p3 > 5 && n3 == 0) || n3 == 1)) {

                //********************************************
                //きれい鎖ボックス形態５（ID・名称・操作ともに２段）
                style = 5;

                // IDの作成
                topBox = createTextBox(id1, font, 5, 1, 2);
                // 名称の作成
                middleBox = createTextBox(name1, font, 7, 6, 2);
                // operatorの作成
                bottomBox = createTextBox(operator, font, 5, 1, 2);

            } else { 
                //カレント（普通ボックス）作製
                style = 0;
                // k is sqrt(p1 + p2 + p3) rounded and z1 = k + 1. For p1 = 3, p2 = 12 and p3 = 4,
                // k = 4 and z1 = 5, giving targets of 60 / 19 = 3 for the name, 15 / 19 = 0 for
                // the ID and 20 / 19 = 1 for the operator. Targets of 1 or less skip wrapText's
                // narrowing loop.
                int k = (int)(Math.sqrt(p1 + p2 + p3)+0.5);
                //計算値に1を足す。＜ーー安全係数
                int z1 = k + 1;
                int z2 = k;
                //中央部分NAME（大きめ）作成
                middleBox = createTextBox(name1, font, p2, z1, z1 * p2 / (p1 + p2 + p3));
                //上部の大きめ部分IDの作成
                topBox = createTextBox(id1, font, z1, z2, z1 * p1 / (p1 + p2 + p3));
                //下部の大きめ部分operatorの作成
                bottomBox = createTextBox(operator, font, z1, z2, z1 * p3 / (p1 + p2 + p3));
            }
        } catch (UnsupportedEncodingException t) {
            //ここでは、異常終了させない。
            logger.error("error has occurred.", t);
        }
    }

    /**
     * 空ボックスをつくる。
     * @return 空ボックスの矩形計算値
     */
    private Rectangle2D.Double createEmptyBox() {
        
        // A 12 × 1 placeholder fills a hidden slot in the stacked alternative while adding only 1
        // to its height.
        return new Rectangle2D.Double(0, 0, 12, 1);
    }
    
    /**
     * 様々な制約を満たすテキストボックスをつくる。
     *
     * @param text
     *            テキスト
     * @param font
     *            フォント
     * @param k
     *            基準となる文字数
     * @param c1
     *            1行あたりのバイト数の下限の基準
     * @param c2
     *            目標とする行数
     * @return テキストボックスの矩形
     * @throws UnsupportedEncodingException 
     */
    private Rectangle2D.Double createTextBox(String text, Font font, int k,
            int c1, int c2) throws UnsupportedEncodingException {
        
        // The one-character size is both wrapText's unit for its byte count and the minimum-width
        // basis. The box becomes as wide as the widest wrapped line and as tall as TextMetrics
        // reports for the text at that width.
        double width = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getCharSize(font, text); // 1文字のサイズ
        width = measureTextWidth(text, font, k, c1, c2, width);
        double height = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getTextHeight(font, text, width, 0); // 指定幅でのテキストの高さ
        // The rectangle starts at 0,0; computeLayout sets x and y afterwards.
        Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, width, height);
        
        return rect;
    }
    
    /**
     * テキストを分割した各行の幅から、テキストボックスの幅を求める。
     * @param str テキストストリング
     * @param f フォント
     * @param k 基準となる文字数
     * @param c1 1行あたりのバイト数の下限の基準
     * @param c2 目標とする行数
     * @param width 1文字のサイズ
     * @return テキストボックスの幅
     */
    private double measureTextWidth(String str, Font f, int k, int c1, int c2, double width) {

        // The wrapped lines are used only for measuring and are not kept.
        List arr = wrapText(str, f, k, c1, c2, width);

        Iterator it = arr.iterator();

        double maxWidth = 0;

        while (it.hasNext()) {
            String data = (String) it.next();
            double tmpWidth = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(f, data);
            if (maxWidth < tmpWidth) {
                maxWidth = tmpWidth;
            }
        }
        
        // An empty line list, as for text with no non-empty line, leaves maxWidth at 0, so the
        // result is two character sizes.
        if(maxWidth < width * 2) {
            //幅は最低でも1文字のサイズの2倍
            maxWidth = width * 2;
        }
        
        return maxWidth;
    }
    
    /**
     * テキストを1行あたりのバイト数で分割する。
     * 分割後の行数がc2以下の場合は、1行あたりのバイト数を減らして行数を増やす。
     * @param str テキスト
     * @param f フォント
     * @param k 基準となる文字数
     * @param c1 1行あたりのバイト数の下限の基準
     * @param c2 目標とする行数
     * @param height 1文字のサイズ
     * @return 分割された行のリスト
     */
    private List wrapText(String str, Font f, int k, int c1, int c2, double height) {

        // 1行あたりのバイト数
        int stringCount = 0;
        //テキスト分解
        String[] data = str.split("\n");

        //最長文字部分
        String maxStringData = longestLine(data);
        // longestLine returns null when every line is empty, as for "" or "\n\n". The empty list
        // then makes measureTextWidth fall back to its minimum width.
        if (maxStringData == null) {
            return new ArrayList(0);
        }
        
        // 最長行の平均文字幅から1行あたりのバイト数を算出する
        stringCount = (int) Math.ceil(
                height * k / (JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(f, maxStringData)
                / maxStringData.length())) * 2;

        //この文字数で今の分解を行う。
        List savedStringLine = splitByBytes(str, stringCount);
        // stringCount is ceil(charSize × k / average character width of the longest line) × 2.
        // Character size 10, k = 4 and a 5-character longest line measuring 40 give ceil(10 × 4 /
        // 8) × 2 = 10 bytes. A target of one line or less keeps this first split.
        if (c2 > 1) {
            int n = savedStringLine.size();
            int tmpStringCount = stringCount;
            int minStringCount = c1 * 2;
            // 行数がc2を超えるか下限に達するまでバイト数を減らす
            while (n <= c2 && tmpStringCount > minStringCount) {
                // Each step narrows by one byte and re-splits. With one byte per character,
                // "abcdefghij" is one line at 10 bytes and 2 lines from 9 down to 5. At 4 it
                // splits into 4 + 4 + 2 = 3 lines, which exceeds c2 = 2 and ends the loop.
                tmpStringCount--;
                n = splitByBytes(str, tmpStringCount).size();
            }
            // Stepping back one byte gives the narrowest count that still kept n ≤ c2, 5 in the
            // example, or one above the floor if the floor stopped the loop.
            tmpStringCount++;
            // If the loop never ran, because the first split already exceeded c2 or stringCount
            // was at the floor, tmpStringCount is stringCount + 1 and the first split stays; in
            // the example the result becomes "abcde" and "fghij".
            if (tmpStringCount < stringCount) {
                savedStringLine = splitByBytes(str, tmpStringCount);
            }
        }
        return savedStringLine;
            
    }
    
    /**
     * 最長文字列を取得する。
     * @param str 文字列の配列
     * @return 最長の文字列。すべて空の場合はnull
     */
    private String longestLine(String[] str){
        
        //最長文字部分
        String maxStringData = null;
        // The strict comparison keeps the first of several equally long lines and never picks an
        // empty line, so null results only when all lines are empty.
        int tmp,max = 0;
        String data;

        // 最長行を探す
        for (int i = 0; i < str.length; i++) {
            data = str[i];
            tmp = data.length();
            if (max < tmp) {
                max = tmp;
                maxStringData = data;
            }
        }
        return maxStringData;
    }
    
    /**
     * バイト数でストリングを分解する。
     * @param str 文字列
     * @param stringCount 1行あたりのバイト数
     * @return 分解された行のリスト
     */
    private List splitByBytes(String str, int stringCount){

        List<String> list = new ArrayList<String>(0);
        // Splitting on line breaks again means every source line starts a new piece, so no piece
        // spans a break.
        String[] data = str.split("\n");

        for (int i = 0; i < data.length; i++) {
           
            String tempTitle = data[i];
            // Length is in bytes of the platform default charset, so a character encoded in
            // several bytes uses several units of stringCount.
            int textSize = tempTitle.getBytes().length;

            // Lines no longer than stringCount bytes are kept whole, including empty ones from
            // consecutive breaks.
            if (textSize > stringCount) {
                //分割ルール
                int seek = 0;
                
                String piece;
                int cutSize = stringCount;
                while (seek < textSize) {
                    
                    // The last piece takes only the bytes left: 10 bytes at stringCount 4 give
                    // pieces of 4, 4 and 2.
                    if (textSize < (seek + stringCount)) {
                        cutSize = textSize - seek;
                    }
                    // Each piece is cut at a byte offset and decoded again with the default
                    // charset.
                    piece = new String(tempTitle.getBytes(), seek, cutSize);
                    list.add(piece);
                    seek = seek + stringCount;
                }
                
            } else { //分割不要
                list.add(data[i]);
                
            }
            
        }
        return list;
    }
      
    /**
     * 与えられた文字列の改行の数を数える。
     * @param str 文字列
     * @return 改行の数
     */
    private int countLines(String str) {
        // 改行コードで分割した数から1を引く
        return str.split("\n").length - 1;
    }

    /**
     * 指定されたフォントとテキストから表示に必要な行数を推定する。
     *
     * @param text
     *            テキスト
     * @param font
     *            フォント
     * @param c
     *            1文字のサイズに足す値
     * @param n
     *            改行数
     * @return 行数
     */
    private int estimateLineCount(String text, Font font, double c, int n) {
        
        double width = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getCharSize(font, text); // 1文字のサイズ
        double height = JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getLineSize(font, text); // 1行のサイズ
        
        // With c = 0, which every call in computeLayout passes, x reduces to lineSize × (n + 1) /
        // charSize. Character size 10, line size 45 and no breaks give 4.5, rounded up to 5.
        double x = height * ((width + c) * (n + 1))
                / ((width + c) * (width + c));
        
        // With breaks, the value is averaged with the full string width in character units: for n
        // = 1 and string width 80 that gives (9 + 8) / 2 = 8.5, then 9.
        if (n > 0) {
            // 行数が1より多いときは平均を取る
            x = (x + JP.co.obnevio.caddies.jomt.jutil.TextMetrics.getStringWidth(font, text) * (width + c)
                    / ((width + c) * (width + c))) / 2;
        }
        x = Math.ceil(x);
        return (int) x;

    }
    /**
     * 直径に余白を足した値を返す。
     *
     * @return 直径 + 余白
     */
    public double getOuterDiameter() {
        // margin is static, so a change applies to every instance; the box getters subtract it
        // again to get back a circle diameter.
        return diameter + margin;
    }
    /**
     * スタイルによりことなる。
     * @param translation GlapicalNode用
     * @param outer GlapicalNode用
     * @return スタイルによって異なる。 上部ボックスの矩形。
     */
    public Rectangle2D.Double getTopBox(Pnt2d translation, double outer) {
        // outer − margin is the diameter to scale to. scaleBox only enlarges, and the translation
        // moves the box from origin-centered coordinates to the node's position.
        Rectangle2D.Double ret =  scaleBox(translation, outer - margin, topBox);
        //縦幅はテキスト分以外は増えないように
        if(ret.height > topBox.height){
            // The top box keeps its scaled top edge and original height, so any extra room ends up
            // below its text.
            ret.height = topBox.height;
        }
        return ret;
    }
    
    /**
     * スタイルによりことなる。
     * @param outer GlapicalNode用
     * @return スタイルによって異なる。 上部ボックスの幅。
     */
    public double getTopWidth(double outer) {
        // Width does not depend on the translation, so a zero point is passed.
        return scaleBox(new Pnt2d(), outer - margin, topBox).width;
    }

    /**
     * スタイルによりことなる。
     * @param translation GlapicalNode用
     * @param outer GlapicalNode用
     * @return スタイルによって異なる。 中央ボックスの矩形。
     */
    public Rectangle2D.Double getMiddleBox(Pnt2d translation, double outer) {
        Rectangle2D.Double ret =  scaleBox(translation, outer - margin, middleBox);
        if(ret.height > middleBox.height){
            // The middle box is trimmed to its original height and moved down by half the excess,
            // staying centered in its scaled slot: scaled 30 high with original 20 moves y down 5.
            ret.y +=  ret.height/2-middleBox.height/2;
            ret.height = middleBox.height;
        }
        return ret;
    }

    /**
     * スタイルによりことなる。
     * @param outer GlapicalNode用
     * @return スタイルによって異なる。 中央ボックスの幅。
     */
    public double getMiddleWidth(double outer) {
        return scaleBox(new Pnt2d(), outer - margin, middleBox).width;
    }

    /**
     * スタイルによりことなる。
     * @param translation GlapicalNode用
     * @param outer GlapicalNode用
     * @return スタイルによって異なる。 下部ボックスの矩形。
     */
    public Rectangle2D.Double getBottomBox(Pnt2d translation, double outer) {
        Rectangle2D.Double ret =  scaleBox(translation, outer - margin, bottomBox);
        if(ret.height > bottomBox.height){
            // The bottom box moves down by the whole excess so its bottom edge stays where scaling
            // put it; in the same example y moves down 10.
            ret.y += ret.height-bottomBox.height;
            ret.height = bottomBox.height;
        }
        return ret;
    }

    /**
     * スタイルによりことなる。
     * @param outer GlapicalNode用
     * @return スタイルによって異なる。 下部ボックスの幅。
     */
    public double getBottomWidth(double outer) {
        return scaleBox(new Pnt2d(), outer - margin, bottomBox).width;
    }

    /**
     * 長方形を拡大して返す。
     * @param translation 差分移動
     * @param outer outer
     * @param r long square
     * @return long square
     */
    private Rectangle2D.Double scaleBox(Pnt2d translation, double outer, Rectangle2D.Double r) {
        // outerがdiameter以下の場合はそのまま返す
        if (outer <= diameter) {
            // At or below the computed diameter the box is only translated, never shrunk.
            return new Rectangle2D.Double(r.x + translation.x, r.y + translation.y, r.width, r.height);
        } else {
            //拡大率を出す
            double rate = outer / diameter;
            //動的矩形を作成する
            double left = r.x * rate;
            // Scaling coordinates as well as sizes enlarges the layout about the circle's center
            // at the origin. Diameter 50 and outer 75 give rate 1.5, so a 40 × 20 box at −20, −10
            // becomes a 60 × 30 box at −30, −15 before translation.
            double top = r.y * rate;
            double width = r.width * rate;
            double height = r.height * rate;
            return new Rectangle2D.Double(left + translation.x, top + translation.y, width, height);
        }
    }
}
