/*
 * Overrides Question's uid accessors so the uid is kept in this subclass's own field.
 */
package cc.lorletix.dao;

import cc.lorletix.domain.Question;

public class QuestionBeanForSend extends Question{

	String uid ;
	
	@Override
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public String getUid() {
		return uid;
	}
	
	
}
