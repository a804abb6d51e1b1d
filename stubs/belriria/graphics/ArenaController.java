/*
 * STAND-IN for the renderer. The program's OpenGL arena view is not part of this build; this class
 * only carries the drawing calls that the launchables make, and draws nothing.
 */
package belriria.graphics;

import javax.media.opengl.GL;

import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Minethrower;
import belriria.simulation.simulationObjects.launchables.MiniMissile;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.simulation.simulationObjects.launchables.Rocket;

/**
 * Stand-in for the renderer of the arena: draws nothing.
 */
public class ArenaController {

	public void drawProjectile(GL gl, Projectile projectile) {
	}

	public void drawBullet(GL gl, Bullet bullet) {
	}

	public void drawMissile(GL gl, Missile missile) {
	}

	public void drawMiniMissile(GL gl, MiniMissile miniMissile) {
	}

	public void drawGrenade(GL gl, Minethrower grenade) {
	}

	public void drawRocket(GL gl, Rocket rocket) {
	}
}
