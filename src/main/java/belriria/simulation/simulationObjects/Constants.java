package belriria.simulation.simulationObjects;

import java.awt.Color;

import belriria.simulation.simulationObjects.droppables.Mine;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Bullet;
import belriria.simulation.simulationObjects.launchables.Missile;
import belriria.simulation.simulationObjects.launchables.Projectile;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * Global definitions of the simulation.
 */
public final class Constants {

	/**
	 * frames per second to be simulated and displayed
	 */
	public static final int FRAMES_PER_SECOND = 25;

	/**
	 * screenshot mode switch
	 */
	public static final boolean IS_SCREENSHOT_MODE = false;

	/**
	 * mass of a panzer in kg
	 */
	static final double PANZER_MASS = 40000.0;

	/**
	 * moment of inertia of a panzer
	 */
	static final double PANZER_MOMENT_OF_INERTIA = PANZER_MASS * 8.0;

	/**
	 * engine strength in N at full throttle
	 */
	static final double PANZER_ENGINE_FORCE = PANZER_MASS * 9.0;

	/**
	 * acceleration through the booster
	 */
	static final double PANZER_BOOSTER_FORCE = PANZER_MASS * 37.5;

	/**
	 * Forces are given as multiples of PANZER_MASS, so dividing by the mass gives the
	 * acceleration. Here that is 25 m/s², i.e. 1,000,000 N.
	 */
	static final double ARENA_COLLISON_FORCE = PANZER_MASS * 25;

	/**
	 * 75 m/s² worth of force (3,000,000 N). This is three times the arena collision force.
	 */
	static final double PANZER_COLLISON_MAX_FORCE = PANZER_MASS * 75;

	/**
	 * 150 m/s² worth of force (6,000,000 N), the largest force defined here.
	 */
	static final double PANZER_EXPLOSION_FORCE = PANZER_MASS * 150;

	/**
	 * In nanoseconds: 50,000,000 ns = 0.05 s, slightly more than one frame at 25 frames per second
	 * (0.04 s). It is a long so that it can be compared with nanosecond counts without narrowing.
	 */
	public static final long PILOT_PROCESSING_TIMEOUT = 50000000; // 0.05s

	/**
	 * maximum speed for both track speeds in meters per cycle
	 */
	static final double PANZER_SPEED_FORWARD = 1.0;

	/**
	 * maximum speed for both track speeds in meters per cycle
	 */
	static final double PANZER_SPEED_BACKWARD = PANZER_SPEED_FORWARD * 0.7;

	/**
	 * Friction coefficient for forward movement.
	 */
	static final double PANZER_MUE_FRONTAL = 0.1;

	/**
	 * Friction coefficient for sideward movement.
	 */
	static final double PANZER_MUE_LATERAL = 0.7;

	/**
	 * Friction coefficient for rotational movement.
	 */
	static final double PANZER_MUE_ANGULAR = 0.05;

	/**
	 * These are fractions of velocity lost per second: 0.65 means 65 %. Each must stay below 1.0,
	 * because the log below becomes negative infinity at 1.0 and NaN above it.
	 */
	static final double PANZER_PCT_VELOCITY_LOSS_PER_SECOND_FRONTAL = 0.65;
	static final double PANZER_PCT_VELOCITY_LOSS_PER_SECOND_LATERAL = 0.4;
	static final double PANZER_PCT_VELOCITY_LOSS_PER_SECOND_ANGULAR = 0.87;

	/**
	 * Natural-log decay rate k = ln(1 - 0.65) = ln 0.35 ≈ -1.0498. A velocity scaled by exp(k·t)
	 * keeps 35 % after one second, and per frame the factor is exp(k/25) ≈ 0.9589. Because k is
	 * negative, the max-speed constants divide by -k; for example 17.019 / 1.0498 ≈ 16.21 for
	 * PANZER_MAX_SPEED_FORWARD. Changing the loss fraction therefore also changes all three
	 * maximum speeds.
	 */
	static final double PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL =
			Math.log(1.0 - PANZER_PCT_VELOCITY_LOSS_PER_SECOND_FRONTAL);

	/**
	 * k = ln(1 - 0.4) = ln 0.6 ≈ -0.5108, so 60 % of the sideward velocity remains after one
	 * second.
	 */
	static final double PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_LATERAL =
			Math.log(1.0 - PANZER_PCT_VELOCITY_LOSS_PER_SECOND_LATERAL);

	/**
	 * k = ln(1 - 0.87) = ln 0.13 ≈ -2.0402, so only 13 % of the rotational velocity remains after
	 * one second. This is the fastest of the three decays.
	 */
	static final double PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_ANGULAR =
			Math.log(1.0 - PANZER_PCT_VELOCITY_LOSS_PER_SECOND_ANGULAR);

	/**
	 * length of panzer in meters 8.0
	 */
	public static final double PANZER_LENGTH = 8.0;
	/**
	 * breadth of panzer in meters 6.0
	 */
	public static final double PANZER_BREADTH = 6.0;

	/**
	 * diagonal of panzer in meters
	 */
	public static final double PANZER_DIAGONAL = Math.sqrt((PANZER_LENGTH * PANZER_LENGTH) + (PANZER_BREADTH * PANZER_BREADTH));

	/**
	 * forward displacement of the track grip with respect to reference point
	 */
	static final double PANZER_TRACTOR_GRIP_OFFSET = PANZER_BREADTH / 3.0;

	/**
	 * maximum forward speed that the panzer can obtain
	 */
	static final double PANZER_MAX_SPEED_FORWARD =
			Math.max(17.019
					/ -PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL,
			         0.0);

	/**
	 * maximum forward speed that the panzer can obtain while boosting
	 */
	static final double PANZER_MAX_SPEED_FORWARD_BOOSTING =
			Math.max(92.019
					/ -PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL,
			         0.0);

	/**
	 * maximum reverse speed that the panzer can obtain
	 */
	public static final double PANZER_MAX_SPEED_BACKWARD =
			Math.max(11.618999999999998
					/ -PANZER_VELOCITY_LOSS_FACTOR_PER_SECOND_FRONTAL,
			         0.0);

	/**
	 * time that the scanner needs to scan again
	 */

	public static final double PANZER_SCANINTERVAL = 0.1;

	/**
	 * maximal distance of panzer to a detected launchable
	 */
	public static final double PANZER_PROXIMITY_SCANNER_LAUNCHABLE_RANGE = 50.0;

	/**
	 * maximal distance of panzer to a detected mine or tanktrap
	 */
	public static final double PANZER_PROXIMITY_SCANNER_DROPPABLE_RANGE = 18.0;

	/**
	 * Upper bound of the scan aperture. The value is in degrees because of the unit string passed
	 * to Angle; passing 90.0 without that unit string would give a different angle.
	 */
	static final Angle PANZER_MAX_SCAN_APERTURE = new Angle(90.0, "Degrees");

	/**
	 * Lower bound of the scan aperture: 0.1 degrees. It is kept above zero so the aperture never
	 * collapses to a single line.
	 */
	static final Angle PANZER_MIN_SCAN_APERTURE = new Angle(.1, "Degrees");

	/**
	 * speed of projectile
	 */
	public static final double PROJECTILE_SPEED = 50.0;

	/**
	 * speed of bullet
	 */
	public static final double BULLET_SPEED = 90.0;

	/**
	 * speed of missile
	 */
	public static final double MISSILE_SPEED = 64.0;

	/**
	 * speed of mini missile
	 */
	public static final double MINI_MISSILE_SPEED = 80.0;

	/**
	 * speed of rocket
	 */
	public static final double ROCKET_SPEED = 52.0;

	/**
	 * damage caused by front impact of projectile, dimensionless
	 */
	public static final double PROJECTILE_DAMAGE_FRONT = 0.13;

	/**
	 * damage caused by side impact of projectile, dimensionless
	 */
	public static final double PROJECTILE_DAMAGE_SIDE = 0.19;

	/**
	 * damage caused by rear impact of projectile, dimensionless
	 */
	public static final double PROJECTILE_DAMAGE_REAR = 0.32;

	/**
	 * damage caused by front impact of bullet, dimensionless
	 */
	public static final double BULLET_DAMAGE_FRONT = 0.005;

	/**
	 * damage caused by side impact of bullet, dimensionless
	 */
	public static final double BULLET_DAMAGE_SIDE = 0.01;

	/**
	 * damage caused by rear impact of bullet, dimensionless
	 */
	public static final double BULLET_DAMAGE_REAR = 0.04;

	/**
	 * damage caused by front impact of rocket, dimensionless
	 */
	public static final double ROCKET_DAMAGE_FRONT = 0.14;

	/**
	 * damage caused by side impact of rocket, dimensionless
	 */
	public static final double ROCKET_DAMAGE_SIDE = 0.19;

	/**
	 * damage caused by rear impact of rocket, dimensionless
	 */
	public static final double ROCKET_DAMAGE_REAR = 0.31;

	/**
	 * maximum diameter of the simulation environment
	 */
	public static final double ARENA_MAX_DIAMETER = 135;

	/**
	 * maximum damage caused by impact of missile, dimensionless
	 */
	public static final double MISSILE_MAX_DAMAGE = 0.15;

	/**
	 * maximum damage caused by impact of mine, dimensionless
	 */
	public static final double MINE_MAX_DAMAGE = 0.26;

	/**
	 * longest hindrance by a tank trap
	 */
	public static final double TANK_TRAP_MAX_HINDRANCE_TIME = 5.0;

	/**
	 * maximum age of a projectile
	 */
	public static final double PROJECTILE_MAX_AGE = 5.4;

	/**
	 * maximum age of a missile
	 */
	public static final double MISSILE_MAX_AGE = new Missile(0, new Vector(), new Angle(), new Vector(), new Vector(), 0).LIFE_TIME();

	/**
	 * rate_of_fire by projectile
	 */
	public static final double PROJECTILE_RELOADTIME = new Projectile(0, new Vector(), new Angle(), new Vector(), 0).LAUNCHER_REFRACTORY_PERIOD();

	/**
	 * rate_of_fire by bullet
	 */
	public static final double BULLET_RELOADTIME = new Bullet(0, new Vector(), new Angle(), 0).LAUNCHER_REFRACTORY_PERIOD();

	/**
	 * rate_of_fire by mine
	 */
	public static final double MINE_RELOADTIME = new Mine(new Vector(), 0, new Color(0)).DROPPER_REFRACTORY_PERIOD();

	/**
	 * plant_rate of tanktrap
	 */
	public static final double TANK_TRAP_RELOADTIME = new TankTrap(new Vector(), 0, new Color(0)).DROPPER_REFRACTORY_PERIOD();

	/**
	 * rate_of_fire by missile
	 */
	public static final double MISSILE_RELOADTIME = new Missile(0, new Vector(), new Angle(), new Vector(), new Vector(), 0).LAUNCHER_REFRACTORY_PERIOD();

	/**
	 * energy of a panzer per second, without regard of energy used for launchables
	 */
	public static final double PANZER_ENERGY_PER_SECOND = 0.3;

	/**
	 * energy consumption per second by the tracks
	 */
	public static final double PANZER_TRACTOR_ENERGY_COMSUMPTION_PER_SECOND = 0.027;

	/**
	 * energy consuption by booster
	 */
	public static final double BOOSTER_ENERGY_COMSUMPTION = 0.8999999999999999;

	/**
	 * energy consuption per launch of a projectile
	 */
	public static final double PROJECTILE_ENERGY_COMSUMPTION = 0.3;

	/**
	 * energy consuption per launch of a bullet
	 */
	public static final double BULLET_ENERGY_COMSUMPTION = 0.056999999999999995;

	/**
	 * energy consuption per launch by dual mini-missile launcher
	 */
	public static final double DUAL_MINIMISSILE_ENERGY_COMSUMPTION = 0.33;

	/**
	 * energy consuption per single launch by single mini-missile launcher
	 */
	public static final double SINGLE_MINIMISSILE_ENERGY_COMSUMPTION = DUAL_MINIMISSILE_ENERGY_COMSUMPTION / 2;

	/**
	 * energy consuption per launch by missile launcher
	 */
	public static final double MISSILE_ENERGY_COMSUMPTION = 0.54;

	/**
	 * energy consuption per launch by rocket launcher
	 */
	public static final double ROCKET_ENERGY_COMSUMPTION = 0.3;

	/**
	 * energy consuption per dropping by mine / tanktrap throwers
	 */
	public static final double MINETHROWER_ENERGY_COMSUMPTION = 0.36;

	/**
	 * energy consuption per layed mine
	 */
	public static final double MINE_ENERGY_COMSUMPTION = MINETHROWER_ENERGY_COMSUMPTION / 2;

	/**
	 * energy consuption per layed tanktrap
	 */
	public static final double TRAP_ENERGY_COMSUMPTION = MINETHROWER_ENERGY_COMSUMPTION / 4;

	/**
	 * number of frames of a boost
	 *
	 */
	static final int BOOSTER_FRAMES = 20;

	/**
	 * energy consuption per scan
	 */
	public static final double SCAN_ENERGY_COMSUMPTION = 0.00384;

	/**
	 * energy consuption per redirecting rocket
	 */
	public static final double ROCKET_REDIRECTION_ENERGY_CONSUMPTION = 0.054;

	/**
	 * Tolerance of 1e-7 for double comparisons. Arithmetic on these constants produces values such
	 * as 0.8999999999999999 and 0.056999999999999995, so exact equality tests on derived values
	 * can fail.
	 */
	public static final double FLOATING_POINT_PRECISION = 1e-7;

}
