package com.daltevex.soom.coordinator;

import com.daltevex.util.range.MBoundedRangeModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps two ranges at one zoom level: when one window changes its share of its limits
 * (extent / (maximum - minimum)), the other window takes the same share about its own centre.
 */
public class RangesCoordinateAxisCoordinator {

    private static final double EPSILON = 1e-9;

    public RangesCoordinateAxisCoordinator(final MBoundedRangeModel xRange, final MBoundedRangeModel yRange) {
        xRange.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                follow(e, xRange, yRange);
            }
        });
        yRange.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                follow(e, yRange, xRange);
            }
        });
    }

    private void follow(ChangeEvent e, MBoundedRangeModel leader, MBoundedRangeModel follower) {
        // Changes made here come back through the follower's listener; they need no answer.
        if (e.getSource() == this) {
            return;
        }
        double share = share(leader);
        double followerShare = share(follower);
        // Without this, a caller setting both windows in turn would have the second one moved
        // again by rounding noise from the first.
        if (Math.abs(share - followerShare) <= EPSILON * Math.max(share, followerShare)) {
            return;
        }
        double extent = share * (follower.getMaximum() - follower.getMinimum());
        double centre = follower.getValue() + follower.getExtent() / 2;
        follower.setValue(this, centre - extent / 2, extent);
    }

    private static double share(MBoundedRangeModel range) {
        return range.getExtent() / (range.getMaximum() - range.getMinimum());
    }
}
