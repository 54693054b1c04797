/*
 * Receives a question's index and the position of its chosen option.
 */
package com.gartenix.letar.ui.evaluation.interfaces;

public interface EvaluationPaperInterface {

    void onEvaluationPaperChecked(int index, int positon);
}
