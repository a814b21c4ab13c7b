/*
 * Hook that SimulateView.onDraw calls with the sprite list before each draw, to move or update the
 * sprites.
 */
package com.renneza.game;

import java.util.List;

/**
 * ***********************************************************************
 * 精灵运行接口，控制和运行精灵
 * 
 * ***********************************************************************
 */
public interface SpriteAction {
	public void action(List<Sprite> sprites);
}
