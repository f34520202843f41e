// Stands in for the Minecraft client with Forge.
package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class Client {
    private final List<Method> handlers = new ArrayList<>();

    public Client(Class<?> modClass) throws ReflectiveOperationException {
        String modId = modClass.getAnnotation(Mod.class).value();
        modClass.getDeclaredConstructor().newInstance();
        // Looks only at classes nested in the mod class, whereas Forge finds @EventBusSubscriber
        // classes across the whole mod.
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)
                    && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE
                    && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                for (Method method : nested.getMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class)) {
                        handlers.add(method);
                    }
                }
            }
        }
    }

    public <T> T post(T event) throws ReflectiveOperationException {
        for (Method method : handlers) {
            // Calls each matching handler in registration order, unlike Forge's bus, which orders
            // handlers by priority and honours cancellation.
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(null, event);
            }
        }
        return event;
    }

    public double frames(int count, long millis, double fov) throws Exception {
        double last = fov;
        for (int i = 0; i < count; i++) {
            Thread.sleep(millis);
            last = post(new ViewportEvent.ComputeFov(fov, true)).getFOV();
        }
        return last;
    }

    public static void main(String[] args) throws Exception {
        Client client = new Client(Class.forName(args[0]));
        Scanner in = new Scanner(System.in);
        while (in.hasNext()) {
            String command = in.next();
            if (command.equals("frames")) {
                System.out.println("fov " + client.frames(in.nextInt(), in.nextLong(), in.nextDouble()));
            } else {
                client.post(new InputEvent.Key(in.nextInt(), List.of("release", "press", "repeat").indexOf(command)));
            }
        }
    }
}
