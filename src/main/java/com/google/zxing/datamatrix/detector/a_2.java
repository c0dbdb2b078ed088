/*
 * Finds a Data Matrix symbol in a binary image and resamples it into a module grid. A
 * white-rectangle search gives four rough corners. Counting black/white changes along the four
 * edges picks the two steadiest edges as the solid L; their shared corner and free ends fix
 * orientation, and the remaining corner becomes top-right. Transition counts along the other two
 * edges estimate the module counts, top-right is pushed outward by one module, and sampleGrid maps
 * the quadrilateral onto a regular grid. All methods read the same image field, and c() is the
 * only public method.
 */
package com.google.zxing.datamatrix.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;

import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a_2 {

    /**
     * Binary image read by every transition count, by the bounds check and by the final grid
     * sampling.
     */
    private final BitMatrix image;
    private final WhiteRectangleDetector rectangleDetector;

    /**
     * 使用指定的图像构造一个新的实例来探测。
     * @param image 包含DataMatrix码的矩阵
     */
    public a_2(BitMatrix image) throws NotFoundException {
        this.image = image;
        // Built once here, so any NotFoundException raised while building it surfaces from the
        // constructor rather than from c().
        rectangleDetector = new WhiteRectangleDetector(image);
    }

    /**
     * <p>检测图像中的数据序列码。</p>
     *
     * @return {@link DetectorResult} 对相应的 {@link BitMatrix} 数字矩阵序列的描述，
     *  加上条形码四角的坐标。
     * @throws NotFoundException 如果没有找到有效的条形码
     */
    public DetectorResult c() throws NotFoundException {

        // The edges below pair index 0 with 1 and 2, and 3 with 1 and 2, so entries 0 and 3 are
        // treated as opposite corners, as are 1 and 2.
        ResultPoint[] cornerPoints = rectangleDetector.detect();
        ResultPoint pointA = cornerPoints[0];
        ResultPoint pointB = cornerPoints[1];
        ResultPoint pointC = cornerPoints[2];
        ResultPoint pointD = cornerPoints[3];

        // 计算相邻角点之间的过渡次数，并按次数从少到多排序
        List<ResultPointsAndTransitions> transitions = new ArrayList<>(4);
        transitions.add(transitionsBetween(pointA, pointB));
        transitions.add(transitionsBetween(pointA, pointC));
        transitions.add(transitionsBetween(pointB, pointD));
        transitions.add(transitionsBetween(pointC, pointD));
        // Sorted by ascending count, so the first two entries are the edges that cross the fewest
        // colour changes. A solid finder edge gives few changes, while an alternating timing edge
        // gives roughly one per module.
        Collections.sort(transitions, new ResultPointsAndTransitionsComparator());

        // 过渡最少的两条边构成L形的实线边
        ResultPointsAndTransitions lSideOne = transitions.get(0);
        ResultPointsAndTransitions lSideTwo = transitions.get(1);

        // 将计数映射到所有点以确定交集。
        Map<ResultPoint, Integer> pointCount = new HashMap<>();
        // Counting endpoints tells two cases apart. If the two chosen edges share a corner, the
        // map has three keys and that corner counts 2. If they are opposite edges, all four
        // corners count 1, none reaches 2, and the check below throws.
        increment(pointCount, lSideOne.getFrom());
        increment(pointCount, lSideOne.getTo());
        increment(pointCount, lSideTwo.getFrom());
        increment(pointCount, lSideTwo.getTo());

        ResultPoint maybeTopLeft = null;
        ResultPoint bottomLeft = null;
        ResultPoint maybeBottomRight = null;
        for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
            ResultPoint point = entry.getKey();
            Integer value = entry.getValue();
            if (value == 2) {
                bottomLeft = point; // 只有相交点才会被插入两次
            } else {
                // 只插入一次的点是L形的另外两个端点
                if (maybeTopLeft == null) {
                    maybeTopLeft = point;
                } else {
                    maybeBottomRight = point;
                }
            }
        }

        // A null here means the two steadiest edges did not meet at a corner, so no L was found.
        if (maybeTopLeft == null || bottomLeft == null || maybeBottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // 对这三个点排序
        ResultPoint[] corners = { maybeTopLeft, bottomLeft, maybeBottomRight };
        // orderBestPatterns puts the right-angle vertex, the point opposite the longest side, in
        // the middle slot and orders the two ends by turning direction, so the assignments below
        // hold whatever the symbol's rotation.
        ResultPoint.orderBestPatterns(corners);

        // 使用排序数组重新分配顶点。
        ResultPoint bottomRight = corners[0];
        bottomLeft = corners[1];
        ResultPoint topLeft = corners[2];

        // 不在L形上的角点即为右上角
        ResultPoint topRight;
        // The three L points are map keys, so the one original corner that is not a key is the
        // corner opposite the L's vertex.
        if (!pointCount.containsKey(pointA)) {
          topRight = pointA;
        } else if (!pointCount.containsKey(pointB)) {
          topRight = pointB;
        } else if (!pointCount.containsKey(pointC)) {
          topRight = pointC;
        } else {
          topRight = pointD;
        }

        // 接下来，需要确定DataMatrix的尺寸
        // 根据起始位置和结束位置之间的过渡来确定。
        int dimensionTop = transitionsBetween(topLeft, topRight).getTransitions();
        int dimensionRight = transitionsBetween(bottomRight, topRight).getTransitions();

        if ((dimensionTop & 0x01) == 1) {
            // 奇数时加一取偶数
            dimensionTop += 1;
        }
        // Odd counts are first raised to even and then 2 is added, so 9 transitions gives 10 and
        // then 12, and 10 transitions also gives 12.
        dimensionTop += 2;
        if ((dimensionRight & 0x01) == 1) {
            dimensionRight += 1;
        }
        dimensionRight += 2;

        BitMatrix bits;
        ResultPoint correctedTopRight;

        // 两边尺寸比例在4:7以内时按正方形符号处理
        if ((4 * dimensionTop < 7 * dimensionRight) && (4 * dimensionRight < 7 * dimensionTop)) {

            // Square case: the check above accepts top/right ratios strictly between 4:7 and 7:4.
            // For example, 12 and 12 pass, while 12 and 26 fail because 4·26 = 104 is not below
            // 7·12 = 84. The smaller estimate sets the module size used to push top-right outward.
            correctedTopRight =
                correctTopRight(bottomLeft, bottomRight, topLeft, topRight, Math.min(dimensionRight, dimensionTop));
            // A null result means neither candidate lies inside the image, so the uncorrected
            // corner stays.
            if (correctedTopRight != null) {
                topRight = correctedTopRight;
            }

            // Recounted against the corrected corner, because moving top-right changes which
            // modules each edge crosses.
            dimensionTop = transitionsBetween(topLeft, topRight).getTransitions();
            dimensionRight = transitionsBetween(bottomRight, topRight).getTransitions();

            // The larger count plus one, rounded up to even: counts of 17 and 18 give 19, then 20,
            // which is used for both axes.
            int dimension = Math.max(dimensionRight, dimensionTop) + 1;
            // 正方形符号的尺寸取偶数
            if ((dimension & 0x01) == 1) {
                dimension += 1;
            }
            bits = sampleGrid(image, topLeft, bottomLeft, bottomRight, topRight, dimension, dimension);

        } else {
            // 矩形符号
            correctedTopRight =
                correctTopRightRectangular(bottomLeft, bottomRight, topLeft, topRight, dimensionTop, dimensionRight);
            // Same null meaning as in the square branch; here each edge keeps its own dimension
            // estimate.
            if (correctedTopRight != null) {
                topRight = correctedTopRight;
            }

            // Unlike the square case, no one is added and each recounted edge is only raised to
            // even. For example, 35 and 15 transitions give a 36 by 16 grid.
            int dimensionTopFromTop = transitionsBetween(topLeft, topRight).getTransitions();
            int dimensionRightFromBottom = transitionsBetween(bottomRight, topRight).getTransitions();
            if ((dimensionTopFromTop & 0x01) == 1) {
                dimensionTopFromTop += 1;
            }
            if ((dimensionRightFromBottom & 0x01) == 1) {
                dimensionRightFromBottom += 1;
            }

            bits = sampleGrid(image,
                              topLeft,
                              bottomLeft,
                              bottomRight,
                              topRight,
                              dimensionTopFromTop,
                              dimensionRightFromBottom);
        }

        // The corners are in the same order that sampleGrid() maps onto the grid.
        return new DetectorResult(bits, new ResultPoint[] { topLeft, bottomLeft, bottomRight, topRight });
    }

    /**
     * 计算两个点之间的黑白过渡次数
     * 基于它们的xy坐标
     */
    private ResultPointsAndTransitions transitionsBetween(ResultPoint from, ResultPoint to) {
        // Coordinates are truncated to whole pixels; the walk below follows Bresenham's line
        // algorithm.
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();

        // Swapping axes for steep lines makes x the axis that advances on every step, so each
        // pixel along the longer span is visited once; the image reads swap the coordinates back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // The error term starts at -dx/2, so y steps when the accumulated slope crosses half a
        // pixel, which rounds the line to the nearest pixel row.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        // The starting colour is taken from the start pixel, so only changes after it count. The
        // loop stops when x reaches toX, leaving the end pixel unread.
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xstep) {

            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                // Stops the walk early rather than stepping y past the end row.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        return new ResultPointsAndTransitions(from, to, transitions);
    }

    /**
     * Maps the four corners onto the centres of the outer modules of a dimensionX by dimensionY
     * grid (the 0.5 offsets). Grid points and image points are listed in the same order: top-left,
     * top-right, bottom-right, bottom-left. The sampler's NotFoundException passes through.
     */
    private static BitMatrix sampleGrid(BitMatrix image,
                                        ResultPoint topLeft,
                                        ResultPoint bottomLeft,
                                        ResultPoint bottomRight,
                                        ResultPoint topRight,
                                        int dimensionX,
                                        int dimensionY) throws NotFoundException {
        GridSampler sampler =
                GridSampler.getInstance();
        return sampler.sampleGrid(image, dimensionX, dimensionY, 0.5f,
                0.5f, dimensionX - 0.5f, 0.5f,
                dimensionX - 0.5f, dimensionY - 0.5f, 0.5f,
                dimensionY - 0.5f, topLeft.getX(), topLeft.getY(),
                topRight.getX(), topRight.getY(), bottomRight.getX(),
                bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY());
    }

    /**
     * Euclidean distance rounded to an int by MathUtils.round; used both as a length and as the
     * divisor for unit steps.
     */
    private static int distance(ResultPoint a, ResultPoint b) {
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    /**
     * 通过在额外的行，列和修正中外推位置来校正顶点点
     * 点的位置是基于模块大小框架的
     */
    private ResultPoint correctTopRight(ResultPoint bottomLeft,
                                           ResultPoint bottomRight,
                                           ResultPoint topLeft,
                                           ResultPoint topRight,
                                           int dimension) {
        // Module size measured along the bottom edge; for example, a 120 px edge with dimension 12
        // gives 10. candidate1 pushes top-right one such module further in the top edge's
        // direction, using a unit step from the top edge's rounded length.
        float side = distance(bottomLeft, bottomRight) / (float) dimension;
        // 沿一条线设置相应的步骤大小。
        int multiple = distance(topLeft, topRight);
        float xstep = (topRight.getX() - topLeft.getX()) / multiple;
        float ystep = (topRight.getY() - topLeft.getY()) / multiple;

        ResultPoint candidate1 = new ResultPoint(topRight.getX() + xstep * side, topRight.getY() + ystep * side);

        // candidate2 does the same along the right edge, taking its module size from the left
        // edge.
        side = distance(bottomLeft, topLeft) / (float) dimension;
        multiple = distance(bottomRight, topRight);
        xstep = (topRight.getX() - bottomRight.getX()) / multiple;
        ystep = (topRight.getY() - bottomRight.getY()) / multiple;
        ResultPoint candidate2 = new ResultPoint(topRight.getX() + xstep * side, topRight.getY() + ystep * side);

        // A candidate outside the image is dropped; if both are outside, null is returned and the
        // caller keeps its corner.
        if (!isValid(candidate1)) {
            if (isValid(candidate2)) {
                return candidate2;
            }
            return null;
        }
        if (!isValid(candidate2)) {
            return candidate1;
        }

        // For a square symbol, both edges ending at the right corner should count the same
        // transitions, so the candidate whose two counts differ least wins; ties go to candidate1.
        int estimatedDimension = transitionsBetween(topLeft, candidate1).getTransitions();
        int estimatedDimension2 = transitionsBetween(bottomRight, candidate1).getTransitions();

        if (Math.abs(estimatedDimension - estimatedDimension2)
            <= Math.abs(transitionsBetween(topLeft, candidate2).getTransitions() - transitionsBetween(bottomRight, candidate2).getTransitions())) {
            return candidate1;
        }
        return candidate2;
    }

    /**
     * 通过在额外的行，列和修正中外推位置来校正顶点点
     * 点的位置是基于模块大小框架的
     *
     * 与正方形的校正不同，这里分别使用两个方向的条形码尺寸。
     */
    private ResultPoint correctTopRightRectangular(ResultPoint bottomLeft,
                                                ResultPoint bottomRight,
                                                ResultPoint topLeft,
                                                ResultPoint topRight,
                                                int dimensionTop,
                                                int dimensionRight) {

        // Same extrapolation as correctTopRight, except that each edge's module size is divided by
        // its own dimension estimate.
        float side = distance(bottomLeft, bottomRight) / (float) dimensionTop;
        // 沿一条线设置相应的步骤大小。
        int multiple = distance(topLeft, topRight);
        float xstep = (topRight.getX() - topLeft.getX()) / multiple;
        float ystep = (topRight.getY() - topLeft.getY()) / multiple;

        ResultPoint candidate1 = new ResultPoint(topRight.getX() + xstep * side, topRight.getY() + ystep * side);

        side = distance(bottomLeft, topLeft) / (float) dimensionRight;
        multiple = distance(bottomRight, topRight);
        xstep = (topRight.getX() - bottomRight.getX()) / multiple;
        ystep = (topRight.getY() - bottomRight.getY()) / multiple;
        ResultPoint candidate2 = new ResultPoint(topRight.getX() + xstep * side, topRight.getY() + ystep * side);
        if (!isValid(candidate1)) {
            if (isValid(candidate2)) {
                return candidate2;
            }
            return null;
        }
        if (!isValid(candidate2)) {
            return candidate1;
        }

        // Each candidate is scored by how far its two edge counts stray from the expected top and
        // right dimensions, summed; the lower score wins and ties go to candidate1.
        int estimatedDimension = transitionsBetween(topLeft, candidate1).getTransitions();
        int estimatedDimension2 = transitionsBetween(bottomRight, candidate1).getTransitions();

        if (Math.abs(dimensionTop - estimatedDimension) + Math.abs(dimensionRight - estimatedDimension2)
            <= Math.abs(dimensionTop - transitionsBetween(topLeft, candidate2).getTransitions())
            + Math.abs(dimensionRight - transitionsBetween(bottomRight, candidate2).getTransitions())) {
            return candidate1;
        }
        return candidate2;
    }

    /**
     * 判断点是否在图像内
     */
    private boolean isValid(ResultPoint point) {
        // Accepts x in [0, width) and y in (0, height).
        return point.getX() >= 0 && point.getX() < image.getWidth()
                && point.getY() > 0 && point.getY() < image.getHeight();
    }

    /**
     * Counts endpoint occurrences. The corner objects all come from the same detect() array, so a
     * corner shared by two edges hits the same key.
     */
    private static void increment(Map<ResultPoint, Integer> pointCount, ResultPoint point) {
        Integer count = pointCount.get(point);
        pointCount.put(point, count == null ? 1 : 1 + count);
    }

    /**
     * One edge between two corners plus the colour changes counted along it; the endpoints are
     * kept so c() can tally corners.
     */
    private static final class ResultPointsAndTransitions {
        private final ResultPoint from;
        private final ResultPoint to;
        private final int transitions;
        private ResultPointsAndTransitions(ResultPoint from, ResultPoint to, int transitions) {
            this.from = from;
            this.to = to;
            this.transitions = transitions;
        }

        ResultPoint getFrom() {
            return from;
        }

        ResultPoint getTo() {
            return to;
        }

        int getTransitions() {
            return transitions;
        }

        @Override
        public String toString() {
            return from + "/" + to + '/' + transitions;
        }
    }

    /**
     * Orders edges by ascending transition count for the sort in c().
     */
    private static final class ResultPointsAndTransitionsComparator implements Serializable, Comparator<ResultPointsAndTransitions> {
        @Override
        public int compare(ResultPointsAndTransitions o1, ResultPointsAndTransitions o2) {
            return o1.getTransitions() - o2.getTransitions();
        }
    }
}
