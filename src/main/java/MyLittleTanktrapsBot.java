/*
 * Drops tank traps whenever energy covers at least three traps, and while a scan hit exists it
 * sets the autopilot from the negated angle of the vector running from its own position to the
 * target's estimated position.
 */
import belriria.simulation.simulationObjects.JRobot2014_Passau;
import belriria.utils.Vector;

public class MyLittleTanktrapsBot extends JRobot2014_Passau
{
    private static final long serialVersionUID = -1321834333910485481L;

    @Override
    protected void doShooting()
    {
        if (getEnergy() >= 3.0 * getEnergyConsumptionTankTrap())
            setDropTankTrapsCommand();
    }

    @Override
    protected void doDriving()
    {
        if (getLatestRoundaboutScanHit() != null)
        {
            Vector vectorToTarget = getLatestRoundaboutScanHit().estimatedTargetPosition().sub(getPosition());
            setAutopilot(vectorToTarget.getAngle().getNegative(), 1.0);
        }
    }

}
