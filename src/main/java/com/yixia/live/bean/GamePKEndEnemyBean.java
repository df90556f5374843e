package com.yixia.live.bean;

/** The opponent's side of a PK result: the same fields as the own side. */
public class GamePKEndEnemyBean extends GamePKEndMemberBean {
}
