/*
 * Finds steps in three-axis acceleration samples and returns how many confirmed steps each sample
 * adds. step_counter smooths each axis with a four-sample average. Every 600 ms it recalibrates
 * each axis's range, midpoint and noise threshold. It reports a candidate when the axis with the
 * widest swing falls through its midpoint. TimeWindow accepts candidates only at a steady pace,
 * holding back the first eight and releasing them together. Init resets that pacing and starts a
 * new 600 ms window.
 */
package com.evrovik.step;

public class StepCounter {

    private final long mSamplingActive = 600;              // 采样间隔
    private final float mMinAccelator = 0;                 // 采样值 最小值
    private final float mMaxAccelator = 4096.0f;           // 采样值 最大值
    private final static long minStepInterval = 200;       // 步频最小间隔
    private final static long maxStepInterval = 2000;      // 步频最大间隔
    private final int REGULATION = 8;                      // 稳定进入步数
    private final int INVALID = 8;                         // 稳定退出步数

    /**
     * Time of the last accepted or restarted candidate, used by TimeWindow to measure intervals.
     */
    private long mPreiousTime = 0;

    private int TempSteps = 0;
    private int InvalidSteps = 0;
    /**
     * Pacing state: 2 before any candidate, 1 while TempSteps collects towards REGULATION, and 0
     * once walking is confirmed. InvalidSteps counts too-fast candidates seen in state 0.
     */
    private int ReReg = 2;

    /**
     * History of the last four samples per axis, newest in _array0. The seeds 1, 1, 0, 0 enter the
     * first averages, so a first reading of 8 gives (0 + 1 + 1 + 8) / 4 = 2.5.
     */
    private float _array0[] = {1.0f, 1.0f, 1.0f};
    private float _array1[] = {1.0f, 1.0f, 1.0f};
    private float _array2[] = {0.0f, 0.0f, 0.0f};
    private float _array3[] = {0.0f, 0.0f, 0.0f};
    private float _maxVal[] = {0.0f, 0.0f, 0.0f};
    private float _minVal[] = {4096.0f, 4096.0f, 4096.0f};
    private float _adresult[] = {0.0f, 0.0f, 0.0f};

    private long mSamplingCounter = 0;        // 采样计时器

    /**
     * Defaults in force until the first 600 ms window closes: midpoint 500, range 30 and threshold
     * 5.
     */
    private float _dc[] = {500.0f, 500.0f, 500.0f};
    private float _vpp[] = {30.0f, 30.0f, 30.0f};
    private float _precision[] = {5.0f, 5.0f, 5.0f};

    /**
     * Filtered value per axis before and after the current sample; the new value follows the
     * average only when it moves by at least _precision.
     */
    private float _old_fixed[] = {0.0f, 0.0f, 0.0f};
    private float _new_fixed[] = {5.0f, 5.0f, 5.0f};
    private boolean _bad_flag[] = {false, false, false};

    public StepCounter() {

    }

    /*
     初期化
    */
    public void Init() {
        ReReg = 2;
        TempSteps = 0;
        mSamplingCounter = System.currentTimeMillis();
    }

    /*
     检测步幅
    */
    public int TimeWindow() {
        int nRes = 0;

        // The first candidate only starts the clock and moves to state 1, returning 0.
        if (ReReg == 2) {
            TempSteps++;
            mPreiousTime = System.currentTimeMillis();
            ReReg = 1;
            InvalidSteps = 0;
        } else {
            long TimeInterval = System.currentTimeMillis() - mPreiousTime;

            // Intervals from 200 to 2000 ms inclusive count as steady. Example: after Init, eight
            // candidates 500 ms apart return 0 seven times and 8 on the eighth. After that, each
            // further steady candidate returns 1.
            if ((TimeInterval >= minStepInterval) && (TimeInterval <= maxStepInterval)) {
                InvalidSteps = 0;
                if (ReReg == 1) {
                    TempSteps++;

                    if (TempSteps >= REGULATION) {
                        ReReg = 0;
                        nRes = TempSteps;
                        TempSteps = 0;
                    }
                    mPreiousTime = System.currentTimeMillis();
                } else if (ReReg == 0) {
                    nRes = 1;
                    TempSteps = 0;
                    mPreiousTime = System.currentTimeMillis();
                }
            } else if (TimeInterval < minStepInterval) {
                // Too fast: in state 0, eight such candidates in a row drop back to state 1 with
                // one pending step. In state 1, a single one restarts the count at 1. The clock
                // restarts in every case.
                if (ReReg == 0) {
                    if (InvalidSteps < 255) InvalidSteps++;
                    if (InvalidSteps >= INVALID) {
                        InvalidSteps = 0;
                        ReReg = 1;
                        TempSteps = 1;
                        mPreiousTime = System.currentTimeMillis();
                    } else {
                        mPreiousTime = System.currentTimeMillis();
                    }
                } else if (ReReg == 1) {
                    InvalidSteps = 0;
                    ReReg = 1;
                    TempSteps = 1;
                    mPreiousTime = System.currentTimeMillis();
                }
            } else if (TimeInterval > maxStepInterval) {
                // A gap over 2000 ms ends walking and restarts collecting from one step.
                InvalidSteps = 0;
                ReReg = 1;
                TempSteps = 1;
                mPreiousTime = System.currentTimeMillis();
            }
        }
        return nRes;

    }

    /*
     步数分析
    */
    public int step_counter(float inputAcce[], int nLen) {
        // Only three-axis input is accepted; any other nLen returns 0, and inputAcce must hold at
        // least nLen values.
        if (nLen != _array0.length) return 0;

        int result = 0;
        int nRes = 0;

        int index;
        // 滑动平均
        for (index = 0; index < nLen; index++) {
            _array3[index] = _array2[index];
            _array2[index] = _array1[index];
            _array1[index] = _array0[index];
            _array0[index] = inputAcce[index];

            _adresult[index] = (_array3[index] + _array2[index] + _array1[index] + _array0[index]) / 4;

            if (_adresult[index] > _maxVal[index]) _maxVal[index] = _adresult[index];
            if (_adresult[index] < _minVal[index]) _minVal[index] = _adresult[index];
        }

        // 600ms采样标幅
        // computing,Vpp[X/Y/Z],DC[X/Y/Z]
        if ((System.currentTimeMillis() - mSamplingCounter) >= mSamplingActive) {
            // At the end of a window, range and midpoint come from the extremes seen since the
            // last one, and the extremes then restart at 0 and 4096.
            mSamplingCounter = System.currentTimeMillis();
            for (index = 0; index < nLen; index++) {
                _vpp[index] = _maxVal[index] - _minVal[index];

                _dc[index] = _minVal[index] + _vpp[index] / 2;

                _maxVal[index] = 0;
                _minVal[index] = 4096.0f;
                _bad_flag[index] = false;

                // The threshold grows with the swing. A range of 320 gives 320 / 32 = 10, 100
                // gives 5 and 40 gives 3. Below 15 it gives 2 and marks the axis unusable until
                // the next window.
                if (_vpp[index] >= 160) {
                    _precision[index] = _vpp[index] / 32;
                } else if ((_vpp[index] >= 50) && (_vpp[index] < 160)) {
                    _precision[index] = 5.0f;
                } else if ((_vpp[index] >= 15) && (_vpp[index] < 50)) {
                    _precision[index] = 3.0f;
                } else {
                    _precision[index] = 2.0f;
                    _bad_flag[index] = true;
                }
            }
        }

        for (index = 0; index < nLen; index++) {
            _old_fixed[index] = _new_fixed[index];
            if (Math.abs(_new_fixed[index] - _adresult[index]) >= _precision[index]) {
                _new_fixed[index] = _adresult[index];
            }
        }

        // Steps are judged on the axis with the largest range. A candidate needs that axis's
        // filtered value to move from at or above the midpoint to below it, on an axis not marked
        // unusable.
        int maxIndex = 0;
        // The strict comparison keeps the lowest index on ties, so X wins when all ranges are
        // equal.
        for (index = 1; index < nLen; index++) {
            if (_vpp[index] > _vpp[maxIndex]) maxIndex = index;
        }

        // Compute,step[X/Y/Z];
        if ((_old_fixed[maxIndex] >= _dc[maxIndex]) && (_new_fixed[maxIndex] < _dc[maxIndex]) && (!_bad_flag[maxIndex])) {
            // A valid step is detected .

            nRes = TimeWindow();    // 返回判定合格步数
            result = nRes;
        }
        return result;
    }


}
