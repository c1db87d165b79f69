package at.privatra.sdk.ui.business.bluebuy;

import at.privatra.sdk.bluetooth.BCVendingMachineProduct;
import at.privatra.sdk.ui.business.models.BCUiError;
import at.privatra.sdk.ui.utils.rx.Nullable;

import java.util.List;
import java.util.concurrent.TimeoutException;

import rc.n_2;

import tc.d;

import yb.c;

public interface BlueBuyRepository {
    c<List<VendingMachine>> getVendingMachines();

    c<Nullable<VendingMachine>> getConnectedVendingMachine();

    /**
     * Can fail with BCUiError or TimeoutException, and callers must handle both.
     */
    Object connect(VendingMachine vendingMachine, d<? super n_2> continuation) throws BCUiError, TimeoutException;

    /**
     * Fails only with BCUiError, unlike connect.
     */
    Object didSelectProduct(BCVendingMachineProduct product, d<? super n_2> continuation) throws BCUiError;

    void cancelPayment();

    Object disconnect(d<? super n_2> continuation);

    ja.c<Boolean> getOnScanFinished();

    Object startScanForVendingMachines(String filter, d<? super n_2> continuation);

    Object stopScanForVendingMachines(d<? super n_2> continuation);
}
