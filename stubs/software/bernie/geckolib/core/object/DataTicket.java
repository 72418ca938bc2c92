// Stand-in for GeckoLib's software.bernie.geckolib.core.object.DataTicket, written from this mod's calls; not the real class.
package software.bernie.geckolib.core.object;

import java.util.Objects;

/** A typed key for extra data handed to the animation handlers (see DataTickets). */
public class DataTicket<D> {
    private final String id;
    private final Class<? extends D> objectType;

    public DataTicket(String id, Class<? extends D> objectType) {
        this.id = id;
        this.objectType = objectType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataTicket<?> t && t.id.equals(id) && t.objectType.equals(objectType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, objectType);
    }

    @Override
    public String toString() {
        return "DataTicket[" + id + "]";
    }
}
