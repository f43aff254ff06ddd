/*
 * A BaseBean that also carries an int question id, 0 until set.
 */
package cc.lorletix.dao;

public class ReturnWithQuestionId extends BaseBean  {

	private int  questionsId;

	public int getQuestionsId() {
		return questionsId;
	}

	public void setQuestionsId(int questionsId) {
		this.questionsId = questionsId;
	}
}
