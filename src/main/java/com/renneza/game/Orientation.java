/*
 * Direction an Animation carries; Sprite.getOrientation gives Unknown when the sprite has no
 * animation.
 */
package com.renneza.game;

/**************************************************************************
 * 动画方向定义</br></br>
 * 被Animation调用</br>
 * 
 **************************************************************************/
public enum Orientation {

	/** 未知 */
	Unknown,

	/** 向左 */
	Left,

	/** 向右 */
	Right,
	
	FaceToU
}
