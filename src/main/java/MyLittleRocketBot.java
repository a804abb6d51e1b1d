/*
 * Fires mini missiles at the latest roundabout scan target's estimated position whenever there is
 * enough energy for a missile count that moves through 2, 3, 4, 5 and 6 after each shot.
 */
import belriria.simulation.simulationObjects.JRobot2014_Passau;
import belriria.utils.Vector;

public class MyLittleRocketBot extends JRobot2014_Passau
{
    private static final long serialVersionUID = 8495632821712080027L;

    private int numMissilesToShoot = 2;

    @Override
    protected void doShooting()
    {
        if (getEnergy() >= getEnergyConsumptionSingleMiniMissile() * numMissilesToShoot
            && getLatestRoundaboutScanHit() != null)
        {
            // Rocket can be shot
            numMissilesToShoot++;
            // The energy check uses the count before it is incremented, so after the check at 6
            // the count becomes 7 and is reset to 2.
            if (numMissilesToShoot > 6)
                numMissilesToShoot = 2;
            Vector enemyPosition = getLatestRoundaboutScanHit().estimatedTargetPosition();
            setLaunchMiniMissilesCommand(enemyPosition);
        }
    }

}
