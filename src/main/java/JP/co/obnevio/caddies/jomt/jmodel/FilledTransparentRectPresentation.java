/*
 * Rectangle presentation that adds three drawing settings: an opacity value, a flag for whether to
 * fill, and a rim width. Each is a plain field with a getter and setter, and nothing here
 * validates or reacts to changes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public class FilledTransparentRectPresentation extends RectPresentation
        implements IFilledTransparentRectPresentation {

        /** serialVersionUID */
        private static final long serialVersionUID = -781894635607806374L;

        /** 不透明度.*/
        private float alpha;

        /** 塗りつぶしを行うかどうかのフラグ */
        private boolean isFilled;

        /** 縁の幅 */
        private int rimWidth;

        /**
         * {@inheritDoc}
         */
        public float getAlpha() {
                return alpha;
        }

        /**
         * {@inheritDoc}
         */
        public boolean isFilled() {
                return isFilled;
        }

        /**
         * {@inheritDoc}
         */
        public void setAlpha(float alpha) {
                this.alpha = alpha;
        }

        /**
         * {@inheritDoc}
         */
        public void setFilled(boolean isFilled) {
                this.isFilled = isFilled;
        }

        /**
         * @return 変数 rimWidth の値.
         */
        public int getRimWidth() {
            return rimWidth;
        }

        /**
         * @param rimWidth セットする変数 rimWidth の値.
         */
        public void setRimWidth(int rimWidth) {
            this.rimWidth = rimWidth;
        }
}
