package belriria.simulation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import belriria.graphics.Particle;
import belriria.simulation.simulationObjects.AbstractPilot;
import belriria.simulation.simulationObjects.Explosion;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.Pilot;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;
import belriria.utils.Vector;

/**
 * This class stores information about the current state of the battle like
 * {@link Panzer}, {@link Launchable} and {@link Droppable} states before it
 * gets added to {@link SimulationRun}. These states are not <i>complete</i>,
 * more information is needed to completely recreate all the information
 * (missing information for example: Explosions, history of turret direction,
 * scans)
 */
public class SimulationState implements Serializable {
	
	private static final long serialVersionUID = 8776331926803886654L;
	public double timestamp;
	List<Panzer> panzers;
	List<Launchable> projectiles;
	List<Droppable> droppables;
	/**
	 * Transient so that serializing a state does not drag the whole run with it. It is restored by
	 * SimulationRun.readObject or by deepCopy().
	 */
	transient SimulationRun simulationRun;

	/**
	 * Creates a new {@code SimulationState} with an instance of a
	 * {@code SimulationRun}
	 * 
	 * @param simulationRun
	 */
	SimulationState(SimulationRun simulationRun, double timestamp) {
		panzers = new ArrayList<Panzer>();
		projectiles = new ArrayList<Launchable>();
		droppables = new ArrayList<Droppable>();
		this.simulationRun = simulationRun;
		this.timestamp = timestamp;
	}

	public void createNewPanzer(Class<? extends Pilot> pilotClass) throws InstantiationException, IllegalAccessException {
		synchronized (SimulationRun.simulationRun) {

			Pilot pilot = pilotClass.newInstance();
			int turretIndex = simulationRun.createNewTurretIndex();
			SortedMap<Double, Angle> turret = simulationRun.getTurret(turretIndex);
			
			Vector pos = null;
			Angle ori = null;
			
			// With exactly one panzer present, the newcomer is placed and turned to mirror it.
			// Otherwise a null position and orientation go to the Panzer constructor.
			if (panzers.size() == 1) {
				
				Panzer panzer = panzers.get(0);
				
				// Each coordinate is uniform in [-50, 50).
				pos = new Vector(Math.random()*100-50, Math.random()*100-50);
				Angle heading = panzer.getPos().sub(pos).getAngle();
				Angle offset12Clock = panzer.getOrientation().sub(heading);
				// If the existing panzer points straight at the new position, the offset is 180°
				// and the new panzer gets the heading, pointing straight back.
				ori = heading.getOpposite().sub(offset12Clock);
			} 
			
			Panzer panzer = new Panzer(pilot, turretIndex, pos, ori);
			
			// The turret history starts with the orientation at creation time.
			turret.put(timestamp, panzer.getOrientation());
			panzers.add(panzer);
			
			// Only this overload calls init; the one taking a position and orientation does not.
			panzer.init(timestamp);
		}
		
	}
	
	/**
	 * Creates a new {@link Panzer} in the current state
	 * @param pilotClass
	 * @param pos 
	 * @param orientation
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public void createNewPanzer(Class<? extends Pilot> pilotClass, Vector pos, Angle orientation) throws InstantiationException, IllegalAccessException {
		synchronized (SimulationRun.simulationRun) {

			Pilot pilot = pilotClass.newInstance();
			int turretIndex = simulationRun.createNewTurretIndex();
			SortedMap<Double, Angle> turret = simulationRun.getTurret(turretIndex);
			
			Panzer panzer = new Panzer(pilot, turretIndex, pos, orientation);
			
			turret.put(timestamp, panzer.getOrientation());
			panzers.add(panzer);
		}
		
	}

	public List<Panzer> getPanzers() {
		return panzers;
	}
	
	public Panzer getPanzerByID(int ID){
		for(Panzer panzer: panzers){
			if(panzer.getID() == ID){
				return panzer;
			}
		}
		return null;
	}

	public SortedMap<Double, Panzer> getWastedump() {
		if (simulationRun == null)
			return new TreeMap<Double, Panzer>();
		// Waste dump entries up to and including this state's time. Without a linked run the
		// result is empty.
		return simulationRun.getWasteDump().subMap(0.0, true, timestamp, true);
	}
	
	public List<Launchable> getProjectiles() {
		return projectiles;
	}

	public List<Droppable> getMines() {
		return droppables;
	}

	public SortedMap<Double, Explosion> getExplosions() {
		// These getters need a linked run.
		return simulationRun.getExplosionsAt(timestamp);
	}

	public SortedMap<Double, Particle> getSmokeParticles() {
		return simulationRun.getSmokeParticlesAt(timestamp);
	}
	
	public SortedMap<Double, Particle> getExplosionParticles() {
		return simulationRun.getExplosionParticlesAt(timestamp);
	}
	
	public SortedMap<Double, ScanFan> getScanFans() {
		return simulationRun.getScanFansAt(timestamp);
	}
	
	public SimulationState deepCopy() {
		// The copy comes back without the transient run and is reattached to the same run as the
		// original.
		SimulationState result = deepCopy(this);
		result.simulationRun = this.simulationRun;
		return result;
	}

	/**
	 * Removes all Panzers with a pilot of the parameter-type from the state so far
	 * @param pilotClass the pilot to be removed
	 */
	public void removePilots(Class<? extends AbstractPilot> pilotClass) {
		// The class must match exactly; panzers whose pilot is a subclass of pilotClass stay.
		Iterator<Panzer> it = panzers.iterator();
		while (it.hasNext())
			if (it.next().getPilot().getClass().equals(pilotClass))
				it.remove();
	}
	
	/**
	 * Returns a deep copy of the object copyObject by using Java serialization (for this, all fields in the whole data structure need to be serializable)
	 * @param copyObject
	 * @return A independent deep copy of the object
	 */
	public static <T extends Serializable> T deepCopy(T copyObject){
		T deepCopy = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
			// Each class is handed back in the order it was written, so that a bot class of a bot
			// folder's own class loader resolves too.
			final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
			ObjectOutputStream oos = new ObjectOutputStream(baos) {
				@Override
				protected void annotateClass(Class<?> cl) {
					classes.add(cl);
				}
			};
			oos.writeObject(copyObject);
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais) {
				private int next = 0;

				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) {
					return classes.get(next++);
				}
			};
			// On an IOException or ClassNotFoundException the trace is printed and null is
			// returned.
			deepCopy = (T) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return deepCopy;
	}
}
