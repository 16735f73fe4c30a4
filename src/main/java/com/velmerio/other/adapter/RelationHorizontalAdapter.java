package com.velmerio.other.adapter;

/**
 * 关系横向列表的适配器（只作字段类型，未使用）
 */
public class RelationHorizontalAdapter {
}
