package app.parcel.creators;

import R3.w0_2;
import R3.x0_2;

import android.accounts.Account;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.List;
import java.util.Objects;

public final class SafeParcelCreator implements Parcelable.Creator {
    public final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    public static void writeRequestToParcel(
            service.GetServiceRequestParcel requestParcel, Parcel parcel, int flags) {
        int start = x0_2.i(parcel, 20293);

        x0_2.k(parcel, 1, 4);
        parcel.writeInt(requestParcel.version);

        x0_2.k(parcel, 2, 4);
        parcel.writeInt(requestParcel.serviceId);

        x0_2.k(parcel, 3, 4);
        parcel.writeInt(requestParcel.clientVersion);

        x0_2.e(parcel, 4, requestParcel.packageName);
        x0_2.c(parcel, 5, requestParcel.binder);
        x0_2.g(parcel, 6, requestParcel.scopes, flags);
        x0_2.a(parcel, 7, requestParcel.extras);
        x0_2.d(parcel, 8, requestParcel.account, flags);
        x0_2.g(parcel, 10, requestParcel.scopeParcels, flags);
        x0_2.g(parcel, 11, requestParcel.extraScopeParcels, flags);

        x0_2.k(parcel, 12, 4);
        parcel.writeInt(requestParcel.primaryFlag ? 1 : 0);

        x0_2.k(parcel, 13, 4);
        parcel.writeInt(requestParcel.requestType);

        x0_2.k(parcel, 14, 4);
        parcel.writeInt(requestParcel.secondaryFlag ? 1 : 0);

        x0_2.e(parcel, 15, requestParcel.accountName);

        x0_2.j(parcel, start);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0: {
                // AccountHolderParcel -- flat struct, all fields via plain int reads
                AccountHolderParcel accountHolderParcel = new AccountHolderParcel();
                accountHolderParcel.position = parcel.readInt();
                accountHolderParcel.offset = parcel.readInt();
                accountHolderParcel.fromEnd = parcel.readInt() == 1;
                return accountHolderParcel;
            }
            case 1: {
                // ScanParcel -- flat struct with an int array
                ScanParcel scanParcel = new ScanParcel();
                scanParcel.position = parcel.readInt();
                scanParcel.direction = parcel.readInt();
                scanParcel.hasGapAfter = parcel.readInt() == 1;
                int len = parcel.readInt();
                if (len > 0) {
                    scanParcel.gaps = new int[len];
                    parcel.readIntArray(scanParcel.gaps);
                }
                return scanParcel;
            }
            case 2: {
                // BatchParcel -- two int arrays, three booleans, then a list
                BatchParcel batch = new BatchParcel();
                batch.position = parcel.readInt();
                batch.visiblePosition = parcel.readInt();

                int t = parcel.readInt();
                batch.offsetCount = t;
                if (t > 0) {
                    batch.offsets = new int[t];
                    parcel.readIntArray(batch.offsets);
                }
                t = parcel.readInt();
                batch.lookupCount = t;
                if (t > 0) {
                    batch.lookup = new int[t];
                    parcel.readIntArray(batch.lookup);
                }
                batch.reverseLayout = parcel.readInt() == 1;
                batch.fromEnd = parcel.readInt() == 1;
                batch.rtl = parcel.readInt() == 1;

                batch.items = parcel.readArrayList(ScanParcel.class.getClassLoader());
                return batch;
            }
            case 3: {
                // service.ClientIdentityParcel fields
                int end = w0_2.p(parcel);
                int identityUid = 0;
                String identityPackageName = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            identityUid = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            identityPackageName = w0_2.d(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.ClientIdentityParcel(identityUid, identityPackageName);
            }
            case 4: {
                // service.ClientListParcel fields
                int end = w0_2.p(parcel);
                int version = 0;
                List<service.ConnectionInfoParcel> entries = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            entries = w0_2.g(parcel, field, service.ConnectionInfoParcel.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.ClientListParcel(version, entries);
            }
            case 5: {
                // service.ConnectionInfoParcel fields
                int end = w0_2.p(parcel);
                int firstValue = 0;
                int secondValue = 0;
                int thirdValue = 0;
                String firstName = null;
                String secondName = null;
                long firstTime = 0L;
                long secondTime = 0L;
                int fourthValue = 0;
                int lastValue = -1;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            firstValue = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            secondValue = w0_2.l(parcel, field);
                            break;
                        case '\u0003':
                            thirdValue = w0_2.l(parcel, field);
                            break;
                        case '\u0004':
                            firstTime = w0_2.m(parcel, field);
                            break;
                        case '\u0005':
                            secondTime = w0_2.m(parcel, field);
                            break;
                        case '\u0006':
                            firstName = w0_2.d(parcel, field);
                            break;
                        case '\u0007':
                            secondName = w0_2.d(parcel, field);
                            break;
                        case '\b':
                            fourthValue = w0_2.l(parcel, field);
                            break;
                        case '\t':
                            lastValue = w0_2.l(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.ConnectionInfoParcel(firstValue, secondValue, thirdValue, firstTime, secondTime, firstName, secondName, fourthValue, lastValue);
            }
            case 6: {
                // service.SignInAccountParcel fields
                int end = w0_2.p(parcel);
                int version = 0;
                int id = 0;
                GoogleSignInAccount signInAccount = null;
                Account account = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            account = (Account) w0_2.c(parcel, field, Account.CREATOR);
                            break;
                        case '\u0003':
                            id = w0_2.l(parcel, field);
                            break;
                        case '\u0004':
                            signInAccount = (GoogleSignInAccount) w0_2.c(parcel, field, GoogleSignInAccount.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.SignInAccountParcel(version, account, id, signInAccount);
            }
            case 7: {
                // service.ServiceStateParcel fields
                int end = w0_2.p(parcel);
                int version = 0;
                boolean firstFlag = false;
                boolean secondFlag = false;
                scope.AccountRequestParcel accountRequestParcel = null;
                IBinder binder = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            binder = w0_2.k(parcel, field);
                            break;
                        case '\u0003':
                            accountRequestParcel = (scope.AccountRequestParcel) w0_2.c(parcel, field, scope.AccountRequestParcel.CREATOR);
                            break;
                        case '\u0004':
                            firstFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0005':
                            secondFlag = w0_2.i(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.ServiceStateParcel(version, binder, accountRequestParcel, firstFlag, secondFlag);
            }
            case 8: {
                // service.ServiceRequestParcel fields
                int end = w0_2.p(parcel);
                int version = 0;
                boolean firstFlag = false;
                boolean secondFlag = false;
                int firstValue = 0;
                int secondValue = 0;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            firstFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0003':
                            secondFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0004':
                            firstValue = w0_2.l(parcel, field);
                            break;
                        case '\u0005':
                            secondValue = w0_2.l(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.ServiceRequestParcel(version, firstFlag, secondFlag, firstValue, secondValue);
            }
            case 9: {
                // service.ExtendedServiceParcel fields
                int end = w0_2.p(parcel);
                Bundle bundle2 = null;
                service.ResolutionParcel resolutionParcel = null;
                int code = 0;
                scope.ScopeParcel[] scopeParcels = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            bundle2 = w0_2.a(parcel, field);
                            break;
                        case '\u0002':
                            scopeParcels = (scope.ScopeParcel[]) w0_2.f(parcel, field, scope.ScopeParcel.CREATOR);
                            break;
                        case '\u0003':
                            code = w0_2.l(parcel, field);
                            break;
                        case '\u0004':
                            resolutionParcel = (service.ResolutionParcel) w0_2.c(parcel, field, service.ResolutionParcel.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                service.ExtendedServiceParcel esp2 = new service.ExtendedServiceParcel();
                esp2.extras = bundle2;
                esp2.scopeParcels = scopeParcels;
                esp2.code = code;
                esp2.resolution = resolutionParcel;
                return esp2;
            }
            case 10: {
                // service.ResolutionParcel fields
                int end = w0_2.p(parcel);
                service.ServiceRequestParcel serviceRequestParcel = null;
                int[] firstArray = null;
                boolean firstFlag = false;
                boolean secondFlag = false;
                int value = 0;
                int[] secondArray = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            serviceRequestParcel = (service.ServiceRequestParcel) w0_2.c(parcel, field, service.ServiceRequestParcel.CREATOR);
                            break;
                        case '\u0002':
                            firstFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0003':
                            secondFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0004':
                            int n = w0_2.n(parcel, field);
                            int d = parcel.dataPosition();
                            if (n != 0) {
                                firstArray = parcel.createIntArray();
                                parcel.setDataPosition(d + n);
                            } else firstArray = null;
                            break;
                        case '\u0005':
                            value = w0_2.l(parcel, field);
                            break;
                        case '\u0006':
                            int n2 = w0_2.n(parcel, field);
                            int d2 = parcel.dataPosition();
                            if (n2 != 0) {
                                secondArray = parcel.createIntArray();
                                parcel.setDataPosition(d2 + n2);
                            } else secondArray = null;
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.ResolutionParcel(serviceRequestParcel, firstFlag, secondFlag, firstArray, value, secondArray);
            }
            case 11: {
                // service.GetServiceRequestParcel fields
                int end = w0_2.p(parcel);
                Scope[] scopeParcels = service.GetServiceRequestParcel.DEFAULT_SCOPES;
                Bundle bundle = new Bundle();
                scope.ScopeParcel[] scopeParcelArray = service.GetServiceRequestParcel.DEFAULT_SCOPE_PARCELS;
                scope.ScopeParcel[] accountParcelArray = scopeParcelArray;
                int version = 0;
                int serviceId = 0;
                int clientVersion = 0;
                String packageName = null;
                IBinder binder = null;
                Account account = null;
                String accountName = null;
                boolean primaryFlag = false;
                int requestType = 0;
                boolean secondaryFlag = false;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            serviceId = w0_2.l(parcel, field);
                            break;
                        case '\u0003':
                            clientVersion = w0_2.l(parcel, field);
                            break;
                        case '\u0004':
                            packageName = w0_2.d(parcel, field);
                            break;
                        case '\u0005':
                            binder = w0_2.k(parcel, field);
                            break;
                        case '\u0006':
                            scopeParcels = (Scope[]) w0_2.f(parcel, field, Scope.CREATOR);
                            break;
                        case '\u0007':
                            bundle = w0_2.a(parcel, field);
                            break;
                        case '\b':
                            account = (Account) w0_2.c(parcel, field, Account.CREATOR);
                            break;
                        case '\n':
                            scopeParcelArray = (scope.ScopeParcel[]) w0_2.f(parcel, field, scope.ScopeParcel.CREATOR);
                            break;
                        case '\u000b':
                            accountParcelArray = (scope.ScopeParcel[]) w0_2.f(parcel, field, scope.ScopeParcel.CREATOR);
                            break;
                        case '\f':
                            primaryFlag = w0_2.i(parcel, field);
                            break;
                        case '\r':
                            requestType = w0_2.l(parcel, field);
                            break;
                        case '\u000e':
                            secondaryFlag = w0_2.i(parcel, field);
                            break;
                        case '\u000f':
                            accountName = w0_2.d(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new service.GetServiceRequestParcel(
                        version, serviceId, clientVersion, packageName, binder, scopeParcels, bundle,
                        account, scopeParcelArray, accountParcelArray, primaryFlag, requestType, secondaryFlag, accountName);
            }
            case 12: {
                // flags.FlagParcel fields
                int end = w0_2.p(parcel);
                boolean enabled = false;
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            enabled = w0_2.i(parcel, field);
                            break;
                        case '\u0002':
                            value = w0_2.l(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new flags.FlagParcel(value, enabled);
            }
            case 13: {
                // flags.PendingIntentParcel fields
                int end = w0_2.p(parcel);
                PendingIntent multi = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            multi = (PendingIntent) w0_2.c(parcel, field, PendingIntent.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new flags.PendingIntentParcel(multi);
            }
            case 14: {
                // flags.IndexedFlagParcel fields
                int end = w0_2.p(parcel);
                int version = 0;
                boolean enabled = false;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            enabled = w0_2.i(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new flags.IndexedFlagParcel(version, enabled);
            }
            case 15: {
                // messages.BundleParcel fields
                int end = w0_2.p(parcel);
                Bundle bundle = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0002':
                            bundle = w0_2.a(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new messages.BundleParcel(bundle);
            }
            case 16:
                return new ParcelImpl(parcel);
            case 17: {
                // readers.ReaderBackedParcel is built from the parcel, then one more int follows.
                readers.ReaderBackedParcel readerBacked = new readers.ReaderBackedParcel(parcel);
                readerBacked.state = parcel.readInt();
                return readerBacked;
            }
            case 18: {
                // locationrequest.ResultParcel fields
                int end = w0_2.p(parcel);
                PendingIntent intent = null;
                IBinder secondBinder = null;
                String tag = null;
                IBinder firstBinder = null;
                int version = 0;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            firstBinder = w0_2.k(parcel, field);
                            break;
                        case '\u0003':
                            secondBinder = w0_2.k(parcel, field);
                            break;
                        case '\u0004':
                            intent = (PendingIntent) w0_2.c(parcel, field, PendingIntent.CREATOR);
                            break;
                        case '\u0006':
                            tag = w0_2.d(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationrequest.ResultParcel(version, firstBinder, secondBinder, intent, tag);
            }
            case 19: {
                // locationrequest.LocationRequestParcel fields
                int end = w0_2.p(parcel);
                LocationRequest request = null;
                List<service.ClientIdentityParcel> identities = null;
                boolean firstFlag = false;
                boolean secondFlag = false;
                boolean thirdFlag = false;
                boolean fourthFlag = false;
                long maxTime = Long.MAX_VALUE;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            request = (LocationRequest) w0_2.c(parcel, field, LocationRequest.CREATOR);
                            break;
                        case '\u0005':
                            identities = w0_2.g(parcel, field, service.ClientIdentityParcel.CREATOR);
                            break;
                        case '\b':
                            firstFlag = w0_2.i(parcel, field);
                            break;
                        case '\t':
                            secondFlag = w0_2.i(parcel, field);
                            break;
                        case '\u000b':
                            thirdFlag = w0_2.i(parcel, field);
                            break;
                        case '\f':
                            fourthFlag = w0_2.i(parcel, field);
                            break;
                        case '\r':
                            // read and discarded
                            w0_2.d(parcel, field);
                            break;
                        case '\u000e':
                            maxTime = w0_2.m(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationrequest.LocationRequestParcel(request, identities, firstFlag, secondFlag, thirdFlag, fourthFlag, maxTime);
            }
            case 20: {
                // locationrequest.LocationUpdateParcel fields
                int end = w0_2.p(parcel);
                int version = 1;
                locationrequest.LocationRequestParcel request = null;
                IBinder firstBinder = null;
                IBinder secondBinder = null;
                PendingIntent intent = null;
                IBinder thirdBinder = null;
                String tag = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            request = (locationrequest.LocationRequestParcel) w0_2.c(parcel, field, locationrequest.LocationRequestParcel.CREATOR);
                            break;
                        case '\u0003':
                            firstBinder = w0_2.k(parcel, field);
                            break;
                        case '\u0004':
                            intent = (PendingIntent) w0_2.c(parcel, field, PendingIntent.CREATOR);
                            break;
                        case '\u0005':
                            secondBinder = w0_2.k(parcel, field);
                            break;
                        case '\u0006':
                            thirdBinder = w0_2.k(parcel, field);
                            break;
                        case '\b':
                            tag = w0_2.d(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationrequest.LocationUpdateParcel(version, request, firstBinder, secondBinder, intent, thirdBinder, tag);
            }
            case 21: {
                // locationrequest.ClientRequestParcel fields
                int end = w0_2.p(parcel);
                int version = 0;
                String firstName = null;
                String secondName = null;
                String thirdName = null;
                List<scope.ScopeParcel> scopeParcels = null;
                locationrequest.ClientRequestParcel nestedRequest = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            version = w0_2.l(parcel, field);
                            break;
                        case '\u0003':
                            firstName = w0_2.d(parcel, field);
                            break;
                        case '\u0004':
                            secondName = w0_2.d(parcel, field);
                            break;
                        case '\u0006':
                            thirdName = w0_2.d(parcel, field);
                            break;
                        case '\u0007':
                            nestedRequest = (locationrequest.ClientRequestParcel) w0_2.c(parcel, field, locationrequest.ClientRequestParcel.CREATOR);
                            break;
                        case '\b':
                            scopeParcels = w0_2.g(parcel, field, scope.ScopeParcel.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationrequest.ClientRequestParcel(version, firstName, secondName, thirdName, scopeParcels, nestedRequest);
            }
            case 22: {
                // locationrequest.StatusResultParcel fields
                int end = w0_2.p(parcel);
                Status status = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            status = (Status) w0_2.c(parcel, field, Status.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationrequest.StatusResultParcel(status);
            }
            case 23: {
                // named.NamedStringParcel has no SafeParcel envelope: String, then int.
                String name = parcel.readString();
                Objects.requireNonNull(name);
                int value = parcel.readInt();
                return new named.NamedStringParcel(value, name);
            }
            case 24:
                return new parceling.ParcelReaderImpl(parcel);
            case 25: {
                // locationsettings.LocationSettingsParcel fields
                int end = w0_2.p(parcel);
                locationrequest.ClientRequestParcel nestedSettings = null;
                boolean flag = false;
                int priority = 0;
                long interval = Long.MAX_VALUE;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            interval = w0_2.m(parcel, field);
                            break;
                        case '\u0002':
                            priority = w0_2.l(parcel, field);
                            break;
                        case '\u0003':
                            flag = w0_2.i(parcel, field);
                            break;
                        case '\u0005':
                            nestedSettings = (locationrequest.ClientRequestParcel) w0_2.c(parcel, field, locationrequest.ClientRequestParcel.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationsettings.LocationSettingsParcel(interval, priority, flag, nestedSettings);
            }
            case 26: {
                // LocationAvailability fields
                int end = w0_2.p(parcel);
                locationsettings.LocationAvailabilityItem[] items = null;
                long ts = 0L;
                int fieldSize = 1;
                int size = 1;
                int availability = 1000;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            fieldSize = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            size = w0_2.l(parcel, field);
                            break;
                        case '\u0003':
                            ts = w0_2.m(parcel, field);
                            break;
                        case '\u0004':
                            availability = w0_2.l(parcel, field);
                            break;
                        case '\u0005':
                            items = (locationsettings.LocationAvailabilityItem[]) w0_2.f(parcel, field, locationsettings.LocationAvailabilityItem.CREATOR);
                            break;
                        case '\u0006':
                            // read and discarded
                            w0_2.i(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new LocationAvailability(availability, fieldSize, size, ts, items);
            }
            case 27: {
                // LocationRequest fields
                int end = w0_2.p(parcel);
                int lrPriority = 102;
                long interval = 3600000L;
                long fastestInterval = 600000L;
                long minInterval = 0L;
                long maxInterval = Long.MAX_VALUE;
                int numUpdates = Integer.MAX_VALUE;
                float smallestDistance = 0.0f;
                long expiration = Long.MAX_VALUE;
                boolean firstFlag = false;
                long delay = -1L;
                int firstMode = 0;
                int secondMode = 0;
                boolean secondFlag = false;
                WorkSource workSource = new WorkSource();
                locationrequest.ClientRequestParcel nestedRequest = null;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            lrPriority = w0_2.l(parcel, field);
                            break;
                        case '\u0002':
                            interval = w0_2.m(parcel, field);
                            break;
                        case '\u0003':
                            fastestInterval = w0_2.m(parcel, field);
                            break;
                        case '\u0005':
                            maxInterval = w0_2.m(parcel, field);
                            break;
                        case '\u0006':
                            numUpdates = w0_2.l(parcel, field);
                            break;
                        case '\u0007':
                            w0_2.r(parcel, field, 4);
                            smallestDistance = parcel.readFloat();
                            break;
                        case '\b':
                            minInterval = w0_2.m(parcel, field);
                            break;
                        case '\t':
                            firstFlag = w0_2.i(parcel, field);
                            break;
                        case '\n':
                            expiration = w0_2.m(parcel, field);
                            break;
                        case '\u000b':
                            delay = w0_2.m(parcel, field);
                            break;
                        case '\f':
                            firstMode = w0_2.l(parcel, field);
                            break;
                        case '\r':
                            secondMode = w0_2.l(parcel, field);
                            break;
                        case '\u000f':
                            secondFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0010':
                            workSource = (WorkSource) w0_2.c(parcel, field, WorkSource.CREATOR);
                            break;
                        case '\u0011':
                            nestedRequest = (locationrequest.ClientRequestParcel) w0_2.c(parcel, field, locationrequest.ClientRequestParcel.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new LocationRequest(
                        lrPriority, interval, fastestInterval, minInterval, maxInterval, expiration, numUpdates, smallestDistance, firstFlag, delay, firstMode, secondMode, secondFlag, workSource, nestedRequest);
            }
            case 28: {
                // LocationResult fields
                int end = w0_2.p(parcel);
                List<Location> locations = LocationResult.A;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            locations = w0_2.g(parcel, field, Location.CREATOR);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new LocationResult(locations);
            }
            default: {
                // locationsettings.LocationResultParcel fields
                int end = w0_2.p(parcel);
                List<LocationRequest> requests = null;
                boolean firstFlag = false;
                boolean secondFlag = false;
                while (parcel.dataPosition() < end) {
                    int field = parcel.readInt();
                    switch ((char) field) {
                        case '\u0001':
                            requests = w0_2.g(parcel, field, LocationRequest.CREATOR);
                            break;
                        case '\u0002':
                            firstFlag = w0_2.i(parcel, field);
                            break;
                        case '\u0003':
                            secondFlag = w0_2.i(parcel, field);
                            break;
                        default:
                            w0_2.o(parcel, field);
                            break;
                    }
                }
                w0_2.h(parcel, end);
                return new locationsettings.LocationResultParcel(requests, firstFlag, secondFlag);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new AccountHolderParcel[size];
            case 1:
                return new ScanParcel[size];
            case 2:
                return new BatchParcel[size];
            case 3:
                return new service.ClientIdentityParcel[size];
            case 4:
                return new service.ClientListParcel[size];
            case 5:
                return new service.ConnectionInfoParcel[size];
            case 6:
                return new service.SignInAccountParcel[size];
            case 7:
                return new service.ServiceStateParcel[size];
            case 8:
                return new service.ServiceRequestParcel[size];
            case 9:
                return new service.ExtendedServiceParcel[size];
            case 10:
                return new service.ResolutionParcel[size];
            case 11:
                return new service.GetServiceRequestParcel[size];
            case 12:
                return new flags.FlagParcel[size];
            case 13:
                return new flags.PendingIntentParcel[size];
            case 14:
                return new flags.IndexedFlagParcel[size];
            case 15:
                return new messages.BundleParcel[size];
            case 16:
                return new ParcelImpl[size];
            case 17:
                return new readers.ReaderBackedParcel[size];
            case 18:
                return new locationrequest.ResultParcel[size];
            case 19:
                return new locationrequest.LocationRequestParcel[size];
            case 20:
                return new locationrequest.LocationUpdateParcel[size];
            case 21:
                return new locationrequest.ClientRequestParcel[size];
            case 22:
                return new locationrequest.StatusResultParcel[size];
            case 23:
                return new named.NamedStringParcel[size];
            case 24:
                return new parceling.ParcelReaderImpl[size];
            case 25:
                return new locationsettings.LocationSettingsParcel[size];
            case 26:
                return new LocationAvailability[size];
            case 27:
                return new LocationRequest[size];
            case 28:
                return new LocationResult[size];
            default:
                return new locationsettings.LocationResultParcel[size];
        }
    }
}
