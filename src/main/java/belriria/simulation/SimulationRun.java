package belriria.simulation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import belriria.graphics.Particle;
import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.PilotZombie;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * {@code SimulationRun}s contain the history of the
 * battle: the sequence of simulation states together with explosions,
 * particles, scan fans, turret rotations and removed panzers and pilots.
 * {@code SimulationRun} is serializable to be able to write its information
 * as a whole.
 */
public class SimulationRun implements Serializable{


	private static final long serialVersionUID = 3440426208985554858L;

	/**
	 * Constructs a new {@code SimulationRun} with an initial state at time 0.
	 * The constructor is package-private.
	 */
	SimulationRun()
	{
		// The run always starts with a state at time 0, so state lookups never see an empty list.
		SimulationState state = new SimulationState(this, 0);
		states.add(state);
	}
	
	/**
	 * An ordered list of simulation states
	 */
	private ArrayList<SimulationState> states = new ArrayList<SimulationState>();

	/**
	 * Contains all explosions from the start (0s) to the last tick
	 */
	private TreeMap<Double, Explosion> explosions = new TreeMap<Double, Explosion> ();

	/**
	 *  Destroyed panzers are moved here. 
	 */
	private TreeMap<Double, Panzer> wasteDump = new TreeMap<Double, Panzer>();

	/**
	 *  Pilots that have been replaced are moved here.
	 */
	private TreeMap<Double, AbstractPilot> graveyard = new TreeMap<Double, AbstractPilot>();
	
	/**
	 *  List with turret rotation information for each Panzer
	 */
	private ArrayList<TreeMap<Double,Angle>> turrets = new ArrayList<TreeMap<Double,Angle>>();

	/**
	 * Information about visualization of scans
	 */
	private TreeMap<Double, ScanFan> scanfans = new TreeMap<Double, ScanFan>();

	/**
	 * A list containing pointers to every smoke particle (that is drawn) from the
	 * start (0s) to the last moment
	 */
	private TreeMap<Double, Particle> smokeParticles = new TreeMap<Double, Particle>();
	
	/**
	 * A list containing pointers to every explosion particle (that is drawn) from
	 * the start (0s) to the last moment
	 */
	private TreeMap<Double, Particle> explosionParticles = new TreeMap<Double, Particle>();

	/** Upon class initialization, this field is set to a new instance of this class. */
	public static SimulationRun simulationRun = null;
	
	static
	{
		// The run is created when the class loads; Simulation and SimulationState lock on this
		// instance.
		simulationRun = new SimulationRun();
	}
	
	/* -------------------------------------------------------------------------*/
	/* APPEND DATA FOR REPLAY                                                   */
	/* -------------------------------------------------------------------------*/

	/**
	 * Turrets are implemented as a list of turnings
	 */
	synchronized int createNewTurretIndex()
	{
		// The index is the position in the list. The list never shrinks, not even in cropAfter, so
		// indices stay valid.
		TreeMap<Double, Angle> turret = new TreeMap<Double, Angle>();
		turrets.add(turret);
		return turrets.size()-1;
	}
	
	/**
	 * Returns the map of turn actions of a certain panzer
	 */
	public synchronized TreeMap<Double, Angle> getTurret(int index)
	{
		return turrets.get(index);
	}
	
	/**
	 * Gets all {@link Explosion} objects that are on the display at time {@code timestamp}
	 * 
	 * @return not null (possibly empty)
	 */
	synchronized SortedMap<Double, Explosion> getExplosionsAt(double timestamp) {
		
		// Explosions from the last 0.8 time units, both ends inclusive. The result is a view
		// backed by the map.
		return explosions.subMap(timestamp-0.8, true, timestamp, true);
	}
	
	/**
	 * Gets all {@link Particle} objects that are visible on the display at time {@code timestamp}
	 * 
	 * @return not null (possibly empty)
	 */
	synchronized SortedMap<Double, Particle> getSmokeParticlesAt(double timestamp) {
		// Smoke stays visible for 2.0 time units.
		return smokeParticles.subMap(timestamp - 2.0, true, timestamp, true);
	}
	
	/**
	 * Adds a smoke {@link Particle} to the {@link SimulationRun}
	 */
	public synchronized void addSmokeParticle(Vector position, Vector speed, double creationTime){
		// Times are keys, so an occupied time is nudged by a random amount below 0.00001 and
		// retried until a free key is found. Otherwise the earlier particle would be overwritten.
		if (smokeParticles.get(creationTime) != null) {
			addSmokeParticle(position, speed, creationTime + Math.random() * 0.00001);
			return;
		}
		Particle particle = new Particle(position, speed, creationTime);
		smokeParticles.put(creationTime, particle);
	}
	
	/**
	 * Gets all {@link Particle} objects that are visible on the display at time {@code timestamp}
	 * 
	 * @return not null (possibly empty)
	 */
	synchronized SortedMap<Double, Particle> getExplosionParticlesAt(double timestamp) {
		
		return explosionParticles.subMap(timestamp-0.8, true, timestamp, true);
	}
	
	/**
	 * Adds an explosion {@link Particle} to the {@link SimulationRun}
	 */
	public synchronized void addExplosionParticle(Vector position, Vector speed, double creationTime){
		if (explosionParticles.get(creationTime) != null) {
			addExplosionParticle(position, speed, creationTime + Math.random() * 0.00001);
			return;
		}
		Particle particle = new Particle(position, speed, creationTime);
		explosionParticles.put(creationTime, particle);
	}

	/**
	 * Gets all {@link ScanFan} objects that should be visible on the display at
	 * time {@code timestamp}
	 * 
	 * @return not null (possibly empty)
	 */
	synchronized SortedMap<Double, ScanFan> getScanFansAt(double timestamp){
		// Scan fans stay visible for 0.5 time units.
		return scanfans.subMap(timestamp-0.5, true, timestamp, true);
	}
	
	/**
	 * Adds a new {@link ScanFan} to the {@link SimulationRun}
	 */
	public synchronized void addScanFan(double key, ScanFan value){
		
		if (scanfans.get(key) != null) {
			addScanFan(key+Math.random()*0.00001, value);
			return;
		}
		
		scanfans.put(key, value);
	}
	
	/* -------------------------------------------------------------------------*/
	/* MANAGING STATES                                                          */
	/* -------------------------------------------------------------------------*/
	
	/**
	 * Gets the {@link SimulationState} with the ID stateID
	 * @param stateID
	 * @return
	 */
	public synchronized SimulationState getSimulationState(int stateID){
		return states.get(stateID);
	}
	

	public synchronized void cropAfter(int stateID){
		// Everything strictly later than this state's time is removed, and entries at exactly that
		// time stay. States are removed from the end so none shift.
		double point = states.get(stateID).timestamp;
		
		// Crop simulation state array
		for (int i=states.size()-1; i>stateID; i--)
			states.remove(i);
		
		while (!explosions.isEmpty() && explosions.lastKey() > point) 
			explosions.remove(explosions.lastKey());

		while (!scanfans.isEmpty() && scanfans.lastKey() > point) 
			scanfans.remove(scanfans.lastKey());
		
		while (!smokeParticles.isEmpty() && smokeParticles.lastKey() > point) 
			smokeParticles.remove(smokeParticles.lastKey());
		
		while (!explosionParticles.isEmpty() && explosionParticles.lastKey() > point) 
			explosionParticles.remove(explosionParticles.lastKey());

		while (!graveyard.isEmpty() && graveyard.lastKey() > point) 
			graveyard.remove(graveyard.lastKey());

		while (!wasteDump.isEmpty() && wasteDump.lastKey() > point) 
			wasteDump.remove(wasteDump.lastKey());
		
		// Only the contents of each turret map are cropped; the list keeps slots for panzers
		// created later.
		for (TreeMap<Double, Angle> turret : turrets){
			while (!turret.isEmpty() && turret.lastKey() > point) 
				turret.remove(turret.lastKey());
		}
	}
	
	/**
	 * Appends a new state to the battle
	 * @param state
	 */
	public synchronized void appendState(SimulationState state) {
		states.add(state);
	}
	
	/**
	 * Gets the number of states in the {@link SimulationRun} (returns the number of stored ticks)
	 * @return
	 */
	public synchronized int getStateCount(){
		return states.size();
	}
	
	/**
	 * Gets the index of the last state at or before pointOfTime (0 if there is none)
	 * @param pointOfTime
	 * @return
	 */
	public synchronized int getLastStateBefore(double pointOfTime){
		
		// Binary search over states; the states must be in ascending timestamp order. With
		// timestamps 0, 1, 2, a pointOfTime of 1.5 gives 1, 0 gives 0, and 5 gives 2; a single
		// state gives 0.
		int upper = states.size()-1;
		int lower = 0;
		
		do {
			int pivot = (upper+lower)/2;
			if (pointOfTime < states.get(pivot).timestamp) 
				upper = pivot;
			else 
				lower = pivot;
		} while (upper-lower > 1);
		
		return (states.get(upper).timestamp <= pointOfTime) ? upper : lower;
	}
	

	
	/* -------------------------------------------------------------------------*/
	/* OTHER METHODS                                                            */
	/* -------------------------------------------------------------------------*/
	
	public TreeMap<Double, Panzer> getWasteDump() {
		// Returns the live map; Simulation puts into it directly while holding the run's lock.
		return wasteDump;
	}
	
	public TreeMap<Double, AbstractPilot> getGraveyard() {
		return graveyard;
	}
	
	/**
	 * A serialization round trip gives a copy that shares no objects with this run. Only the
	 * copy's pilots are then replaced.
	 */
	public SimulationRun anonymizedClone() throws IOException, ClassNotFoundException{
		SimulationRun cloneRun = SimulationState.deepCopy(this);
		
		for (SimulationState state : cloneRun.states){
			for (Panzer panzer : state.panzers){
				panzer.zombificatePilot();
			}
		}
		
		for (Map.Entry<Double, AbstractPilot> entry : cloneRun.graveyard.entrySet()){
			// Replacing the value of an existing key is not a structural change, so iterating the
			// entry set stays valid.
			cloneRun.graveyard.put(entry.getKey(), new PilotZombie(entry.getValue()));
		}
		
		for (Map.Entry<Double, Panzer> entry : cloneRun.wasteDump.entrySet()){
			entry.getValue().attachNewPilot(new PilotZombie(entry.getValue().getPilot()), 0);
		}
		
		return cloneRun;
	}
	
    private void readObject(java.io.ObjectInputStream in)
    		 throws IOException, ClassNotFoundException{
        // simulationRun is transient in SimulationState and comes back null, so every state is
        // linked to this run again.
        in.defaultReadObject();
        
    	for (SimulationState state : states){
    		state.simulationRun = this;
    	}
	}
}
