package cc.lorletix.dao;

/**
 * 提交评论的返回：在 BaseBean 之外带问题的 qid
 */
public class ReturnWithQid extends BaseBean {}
