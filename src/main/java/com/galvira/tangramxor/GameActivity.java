/*
 * Game activity whose behaviour comes entirely from MyGame.
 */
package com.galvira.tangramxor;

public class GameActivity extends MyGame {

}
