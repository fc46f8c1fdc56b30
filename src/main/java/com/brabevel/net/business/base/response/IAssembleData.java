/*
 * Lets content objects finish setup after a reply through getAssembledContent.
 */
package com.brabevel.net.business.base.response;

/**
 * 数据模型层需要在服务返回后进行组装的实现此接口
 */
public interface IAssembleData {
    void assemble();
}
